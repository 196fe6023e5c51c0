/*
 * Models one shortcut entry of the floating touch menu, with a title, an icon, an integer type and
 * a string value, and carries out what that entry does on the device. Two factories,
 * createPanelItem and createSettingItem, build entries from a stored type and value. Type 1
 * resolves an installed app's launcher activity; any other type parses the value as one of the
 * integer action codes declared here and picks a title and icon for it. performAction and
 * performPanelAction parse the same value again and dispatch on it: the first mostly changes
 * device state directly, the second mostly opens the matching system settings screen. The static
 * flashCamera is state shared across all of these: performAction opens and releases it, and
 * createPanelItem reads it to choose the flashlight icon.
 */
package com.tordabex.easytouch2.action;

import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordabex.easytouch.assistivetouch.R;
import com.tordabex.easytouch2.activity.BrightnessConfigActivity;
import com.tordabex.easytouch2.activity.PickUpAppActivity;
import com.tordabex.easytouch2.activity.ScreenCaptureActivity;
import com.tordabex.easytouch2.receiver.MyDeviceAdminReceiver;
import com.tordabex.easytouch2.service.MyAccessibilityService;
import com.tordabex.easytouch2.utils.AppSettings;
import com.tordabex.easytouch2.utils.RootChecker;
import com.tordabex.easytouch2.utils.MemoryUtils;
import com.tordabex.easytouch2.view.TouchDotManager;

import java.io.File;

public class ShortcutAction {
    /**
     * Log tag used when the screenshot directory cannot be created.
     */
    private static final String TAG = ShortcutAction.class.getSimpleName();

    /**
     * Holds the camera while the torch is lit and is null otherwise. performAction's FLASH_LIGHT
     * case sets it when switching on, and releases and clears it when switching off.
     * createPanelItem picks the lit or unlit flashlight icon from whether it is null. Being
     * static, it is shared by every ShortcutAction and every caller in the process.
     */
    private static Camera flashCamera;

    /**
     * Action codes. The value string of a non-app entry is parsed with Integer.parseInt and
     * matched against these in performAction, performPanelAction and both factories, so
     * renumbering one changes which action any stored value selects. Codes with no case in a
     * dispatcher do nothing there, for example NONE, OPEN_PANEL and HIDE_ICON in performAction.
     */
    public static final int NONE = 0;
    public static final int HOME = 1;
    public static final int SYSBAR_BACK = 2;
    public static final int SYSBAR_RECENT = 3;
    public static final int WIFI = 4;
    public static final int SOUND_MODE = 5;
    public static final int LOCK_SCREEN = 6;
    public static final int BLUE_TOOTH = 7;
    public static final int LOCATION = 8;
    public static final int ROTATION = 9;
    public static final int FLASH_LIGHT = 10;
    public static final int AIR_PLANE = 11;
    public static final int VOLUME_UP = 12;
    public static final int VOLUME_DOWN = 13;
    /**
     * APP (14) is an action code. It is distinct from the entry type 1, which the factories use to
     * mark an entry that names an installed app.
     */
    public static final int APP = 14;
    public static final int SET_SCREEN_BRIGHTNESS = 15;
    public static final int SHOW_QUICK_SETTING_PANEL = 16;
    public static final int SHOW_DEVICE_PANEL = 17;
    public static final int SHOW_FAVORITE_PANEL = 18;
    public static final int SHOW_QUICK_SETTING_POPUP_PANEL = 19;
    public static final int CLEAR_MEMORY = 20;
    public static final int SCREEN_SHOT = 21;
    public static final int REBOOT = 22;
    public static final int MOBILE_DATA = 23;
    public static final int CAMERA = 24;
    public static final int OPEN_PANEL = 25;
    public static final int HIDE_ICON = 26;

    /**
     * Label shown for the entry; for app entries it comes from the launcher activity's label.
     */
    private String title;

    /**
     * Already-resolved drawable; the Context constructor turns a resource id into this.
     */
    private Drawable icon;

    /**
     * Entry kind: the factories treat 1 as an app entry and any other number as a built-in action.
     * isSameAction compares it together with value.
     */
    private int type;

    /**
     * For built-in actions, the decimal action code that the dispatchers parse. For app entries, a
     * string with two ':'-separated parts, whose second part is looked up as a launcher activity.
     */
    private String value;

    /**
     * Computed once when the class loads, from the external storage root, and ending in a slash.
     * The pre-Lollipop screenshot path appends file names to it.
     */
    private static String screenshotDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/Screenshots/";

    /**
     * Leaves every field at null or zero; this class has no setters to fill them afterwards.
     */
    public ShortcutAction() {

    }

    /**
     * Resolves the icon resource id against the context's resources and delegates to the Drawable
     * constructor, so the id must name an existing drawable.
     */
    public ShortcutAction(Context context, String title, int icon, int type, String value) {
        this(title, context.getResources().getDrawable(icon), type, value);
    }

    /**
     * Stores the four fields as given, without any checks.
     */
    public ShortcutAction(String title, Drawable icon, int type, String value) {
        this.title = title;
        this.icon = icon;
        this.type = type;
        this.value = value;
    }

    /**
     * Parses the entry's value into an action code and performs it at once, mostly by changing
     * device state directly. convertView may be null. When it is not null, it must be a ViewGroup
     * whose child 0 is an ImageView, and for ROTATION whose child 1 is a TextView; the toggling
     * cases swap that icon to show the new state. position is used only by APP. The context may be
     * any Context, not only an Activity, which is why every activity launch below adds
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public static void performAction(final Context context, View convertView, final int position, ShortcutAction action) {
        // The value must be a decimal action code. A non-numeric value, such as an app entry's
        // two-part string, makes parseInt throw NumberFormatException out to the caller, because
        // this method has no catch like the one in performPanelAction.
        int actionId = Integer.parseInt(action.getValue());
        switch (actionId) {
            // Sends the home intent through the application context, which brings up whichever app
            // answers as the home screen.
            case ShortcutAction.HOME:
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.getApplicationContext().startActivity(startMain);
                break;
            case ShortcutAction.SYSBAR_BACK:
                // Back needs the accessibility service. If AppSettings reports it enabled, the
                // request goes to MyAccessibilityService as a start command carrying this action
                // string. Otherwise the user gets a toast and is sent to the system accessibility
                // settings to turn the service on.
                if (AppSettings.getInstance(context).isAccessibilityServiceEnabled()) {
                    Intent serviceIntent2 = new Intent(context, MyAccessibilityService.class);
                    serviceIntent2.setAction("com.tordabex.easytouch2_ACTION_BACK");
                    serviceIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startService(serviceIntent2);
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.str_find_active_back_key), Toast.LENGTH_LONG).show();
                    Intent intentSetting2 = new Intent(
                            Settings.ACTION_ACCESSIBILITY_SETTINGS);
                    intentSetting2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentSetting2);
                }
                break;
            case ShortcutAction.SYSBAR_RECENT:
                MemoryUtils.toggleRecentApps();
                break;
            case ShortcutAction.WIFI:
                // Flips Wi-Fi from its current enabled state, then shows the icon for the state
                // just requested, not a confirmed one.
                WifiManager wifi_manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (wifi_manager.isWifiEnabled()) {
                    wifi_manager.setWifiEnabled(false);
                    if (convertView != null) {
                        ViewGroup relativeLayout = (ViewGroup) convertView;
                        ((ImageView) relativeLayout.getChildAt(0)).setImageDrawable(context.getResources().getDrawable(R.drawable.ic_signal_wifi_off));
                    }
                } else {
                    wifi_manager.setWifiEnabled(true);
                    if (convertView != null) {
                        ViewGroup relativeLayout = (ViewGroup) convertView;
                        ((ImageView) relativeLayout.getChildAt(0)).setImageDrawable(context.getResources().getDrawable(R.drawable.ic_signal_wifi_on));
                    }
                }
                break;
            case ShortcutAction.SOUND_MODE:
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                // Cycles the ringer: silent becomes normal, normal becomes vibrate, and vibrate
                // becomes silent. A ringer mode outside these three matches no case and is left
                // unchanged.
                switch (audioManager.getRingerMode()) {
                    case AudioManager.RINGER_MODE_SILENT:

                        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                        break;

                    case AudioManager.RINGER_MODE_NORMAL:

                        audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                        break;
                    case AudioManager.RINGER_MODE_VIBRATE:

                        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                        break;
                }
                break;
            case ShortcutAction.LOCK_SCREEN:
                // Locking needs this app's device admin receiver to be active. lockNow is called
                // only when isAdminActive confirms that; otherwise
                // AppSettings.showUninstallTipDialog is shown instead.
                DevicePolicyManager policyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
                ComponentName adminReceiver = new ComponentName(context.getApplicationContext(), MyDeviceAdminReceiver.class);
                boolean admin = policyManager.isAdminActive(adminReceiver);
                if (admin == true) {
                    policyManager.lockNow();
                } else {
                    AppSettings.getInstance(context).showUninstallTipDialog(context);
                }
                break;
            case ShortcutAction.BLUE_TOOTH:
                BluetoothAdapter bluetooth_adapter = BluetoothAdapter.getDefaultAdapter();
                // getDefaultAdapter returns null on devices without Bluetooth; the tap does nothing.
                if (bluetooth_adapter == null) {
                    break;
                }
                // Toggles against the adapter's current enabled state. As with Wi-Fi, the icon
                // follows the request rather than a confirmed state change.
                if (bluetooth_adapter.isEnabled()) {
                    bluetooth_adapter.disable();
                    if (convertView != null) {
                        ViewGroup relativeLayout = (ViewGroup) convertView;
                        ((ImageView) relativeLayout.getChildAt(0)).setImageDrawable(context.getResources().getDrawable(R.drawable.set_bluetooth));
                    }
                } else {
                    bluetooth_adapter.enable();
                    if (convertView != null) {
                        ViewGroup relativeLayout = (ViewGroup) convertView;
                        ((ImageView) relativeLayout.getChildAt(0)).setImageDrawable(context.getResources().getDrawable(R.drawable.ic_bluetooth_enabled));
                    }
                }
                break;
            case ShortcutAction.LOCATION:
                // Location is not toggled here; the user is taken to the location settings screen
                // instead.
                Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                locationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(locationIntent);
                break;
            case ShortcutAction.ROTATION:
                // ACCELEROMETER_ROTATION is 1 when auto-rotate is on, and a missing setting reads
                // as 0 (off). Writing Settings.System values requires the app to hold permission
                // to modify system settings.
                if (Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                    Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
                    // Set rotation as clicked state
                    if (convertView != null) {
                        // Icon and label switch to the locked-portrait look, matching what
                        // createPanelItem shows when the setting is 0.
                        ViewGroup layout = (ViewGroup) convertView;
                        ((ImageView) layout.getChildAt(0)).setImageDrawable(context.getResources().getDrawable(R.drawable.ic_screen_lock_portrait_white_18dp));
                        ((TextView) layout.getChildAt(1)).setText(context.getString(R.string.item_potrait));
                    }
                } else {
                    Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
                    // Set rotation as normal state
                    if (convertView != null) {
                        // Icon and label switch back to the auto-rotate look, matching
                        // createPanelItem's choice when the setting is 1.
                        ViewGroup layout = (ViewGroup) convertView;
                        ((ImageView) layout.getChildAt(0)).setImageDrawable(context.getResources().getDrawable(R.drawable.ic_rotation_enable));
                        ((TextView) layout.getChildAt(1)).setText(context.getString(R.string.item_autorotate));
                    }
                }
                break;
            case ShortcutAction.FLASH_LIGHT:
                // A null flashCamera means the torch is off, so this tap turns it on. A non-null
                // one means it is lit, so the else branch turns it off.
                if (flashCamera == null) {
                    // Devices that do not report the camera flash feature get a toast, and the
                    // camera is never opened.
                    boolean isFlashAvailable = context.getPackageManager()
                            .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
                    if (isFlashAvailable) {
                        // Camera.open() takes the first back-facing camera. It throws if another
                        // app holds the camera, and returns null if there is no back camera.
                        try {
                            flashCamera = Camera.open();

                            Camera.Parameters params = flashCamera.getParameters();
                            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            flashCamera.setParameters(params);
                            flashCamera.startPreview();
                        } catch (RuntimeException e) {
                            Toast.makeText(context, "Cannot turn on flashlight", Toast.LENGTH_SHORT).show();
                            // Leaving the switch from inside the catch skips the icon update
                            // below, so the view keeps showing the torch as off.
                            break;
                        }
                        if (convertView != null) {
                            ViewGroup relativeLayout = (ViewGroup) convertView;
                            ((ImageView) relativeLayout.getChildAt(0)).setImageDrawable(context.getResources().getDrawable(R.drawable.ic_flashlight_72_white));
                        }
                    } else {
                        Toast.makeText(context, "Cannot turn on flashlight", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // Turning off: the preview is stopped, the camera is released so other apps
                    // can open it, and the field is cleared. Clearing it is what makes the next
                    // tap take the switch-on branch and what makes createPanelItem show the unlit
                    // icon.
                    flashCamera.stopPreview();
                    flashCamera.release();
                    flashCamera = null;
                    if (convertView != null) {
                        ViewGroup relativeLayout = (ViewGroup) convertView;
                        ((ImageView) relativeLayout.getChildAt(0)).setImageDrawable(context.getResources().getDrawable(R.drawable.ic_flashlight_72_grey));
                    }
                }
                break;
            case ShortcutAction.AIR_PLANE:
                // Airplane mode is not toggled here; the airplane mode settings screen is opened
                // instead.
                Intent airplaneIntent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                airplaneIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(airplaneIntent);
                break;
            case ShortcutAction.VOLUME_UP:
                AudioManager audio3 = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                // Raises the music stream by one step, showing the system volume UI and playing
                // the feedback sound.
                audio3.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                break;
            case ShortcutAction.VOLUME_DOWN:
                AudioManager audio4 = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                // Same as VOLUME_UP, but lowers the music stream by one step.
                audio4.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                break;
            case ShortcutAction.APP:
                // Opens PickUpAppActivity so an app can be chosen for this slot. The extra
                // "position" carries position plus one; for example, position 2 is sent as 3.
                Intent openAppIntent = new Intent(context, PickUpAppActivity.class);
                openAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                openAppIntent.putExtra("position", position + 1);
                context.startActivity(openAppIntent);
                break;
            case ShortcutAction.SET_SCREEN_BRIGHTNESS:
                // Defaults to automatic, so if the mode setting is missing the automatic branch
                // below is taken.
                int check_brightness_mode = Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
                try {
                    check_brightness_mode = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
                int check_brightness_value = 0;
                // Mode is set to manual before any level is written. The 255 branch then writes
                // automatic back, so in that case the net change is only a switch to automatic.
                Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);

                // Brightness steps through auto, then 10, then 120, then 255, then back to auto.
                // Automatic mode moves to level 10 and sends 10/255f, about 0.039. A manual level
                // of 60 falls in [5, 120), so it moves to 120 and sends about 0.47. A level of 200
                // falls in [120, 255), so it moves to 255 and sends 1.0. Exactly 255 switches to
                // automatic and breaks before the activity is started. A manual level below 5
                // matches no branch, so the level stays and 0 is sent.
                if (check_brightness_mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                    Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 10);
                    check_brightness_value = 10;
                }
                // check brightness value 255
                // that mean max mode
                // so switch to AUTO brightness
                else if (BrightnessConfigActivity.getSystemBrightness(context) == 255) {
                    Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                    break;
                } else if (BrightnessConfigActivity.getSystemBrightness(context) < 255 && BrightnessConfigActivity.getSystemBrightness(context) >= 120) {
                    Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
                    check_brightness_value = 255;
                } else if (BrightnessConfigActivity.getSystemBrightness(context) >= 5 && BrightnessConfigActivity.getSystemBrightness(context) < 120) {
                    Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 120);
                    check_brightness_value = 120;
                }
                // BrightnessConfigActivity receives the new level / 255f (0..1) under the key
                // "brightness value", with a space. The receiving side must use the same key.
                Intent brightnessIntent = new Intent(context, BrightnessConfigActivity.class);
                brightnessIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                brightnessIntent.putExtra("brightness value", check_brightness_value / 255f);
                // Started through the application context, as in the HOME case.
                context.getApplicationContext().startActivity(brightnessIntent);
                break;

            case ShortcutAction.SHOW_QUICK_SETTING_PANEL:
                // Same accessibility-service pattern as SYSBAR_BACK, this time with the
                // notification action string.
                if (AppSettings.getInstance(context).isAccessibilityServiceEnabled()) {
                    Intent serviceIntent = new Intent(context, MyAccessibilityService.class);
                    serviceIntent.setAction("com.tordabex.easytouch2_ACTION_NOTIFICATION");
                    serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startService(serviceIntent);
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.str_find_active_back_key), Toast.LENGTH_LONG).show();
                    Intent intentSetting = new Intent(
                            Settings.ACTION_ACCESSIBILITY_SETTINGS);
                    intentSetting.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentSetting);
                }
                break;
            case ShortcutAction.CLEAR_MEMORY:
                // Freeing memory is handed to AppSettings.releaseMemory with the same context.
                AppSettings.getInstance(context).releaseMemory(context);
                break;
            case ShortcutAction.SCREEN_SHOT:
                // saveDestination stays empty unless a root capture runs. allowed becomes false
                // only when the fresh root check fails, and it gates the final show-and-scan step.
                String saveDestination = "";
                boolean allowed = true;
                // From Lollipop on, the floating dot is hidden and ScreenCaptureActivity is
                // launched. The allowed check and media scan sit inside the else branch, so they
                // do not run on this path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    TouchDotManager.getInstance(context).dismiss();
                    Intent screenCaptureIntent = new Intent(context, ScreenCaptureActivity.class);
                    screenCaptureIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    context.startActivity(screenCaptureIntent);
                } else {

                    // Below Lollipop, capture needs root. A cached true from AppSettings skips the
                    // root check. Otherwise RootChecker.isRooted runs and its result is stored, so
                    // a later tap on a rooted device takes this shorter branch.
                    if (AppSettings.getInstance(context).isRootEnabled() == true) {
                        // Blocks the calling thread for 350 ms before the dot is hidden and the
                        // saving notification is shown.
                        SystemClock.sleep(350);
                        TouchDotManager.getInstance(context).dismiss();
                        allowed = true;
                        AppSettings.getInstance(context).showScreenshotSavingNotification(context);
                        File dir = new File(screenshotDir);

                        // Create the storage directory if it does not exist
                        if (!dir.exists() && !dir.mkdirs()) {
                            Log.e(TAG, "Failed to create file storage directory.");
                            // On a directory failure the dot comes back and nothing is captured.
                            TouchDotManager.getInstance(context).show();
                            break;
                        }

                        // The file name is "Screenshot_" plus MemoryUtils.getCurrentTimestamp()
                        // plus ".png". The command handed to RootChecker.runCommand runs the
                        // system screencap tool, whose -p option writes PNG output to that path.
                        saveDestination = screenshotDir + "/Screenshot_" + MemoryUtils.getCurrentTimestamp() + ".png";
                        RootChecker.getInstance().runCommand("/system/bin/screencap -p " + saveDestination);
                    } else {
                        boolean rooted = RootChecker.isRooted(context);
                        AppSettings.getInstance(context).setRootEnabled(rooted);
                        // Without root, a toast explains the requirement and allowed is set to
                        // false. The dot was never hidden on this path, and no file is scanned.
                        if (rooted == false) {

                            Toast.makeText(context, R.string.no_root_tip, Toast.LENGTH_LONG).show();
                            allowed = false;

                        } else {
                            // After a successful fresh root check, this branch repeats the
                            // cached-root branch step for step. The result of the bare getInstance
                            // call is not used.
                            RootChecker.getInstance();
                            SystemClock.sleep(350);
                            TouchDotManager.getInstance(context).dismiss();
                            allowed = true;
                            AppSettings.getInstance(context).showScreenshotSavingNotification(context);
                            File dir = new File(screenshotDir);

                            // Create the storage directory if it does not exist
                            if (!dir.exists() && !dir.mkdirs()) {
                                Log.e(TAG, "Failed to create file storage directory.");
                                TouchDotManager.getInstance(context).show();
                                break;
                            }

                            saveDestination = screenshotDir + "/Screenshot_" + MemoryUtils.getCurrentTimestamp() + ".png";
                            RootChecker.getInstance().runCommand("/system/bin/screencap -p " + saveDestination);
                        }
                    }
                    // Both capture branches reach this point unless directory creation failed,
                    // which breaks out earlier. The dot is shown again and the new file path is
                    // passed to AppSettings.scanMediaFile.
                    if (allowed == true) {
                        TouchDotManager.getInstance(context).show();
                        AppSettings.getInstance(context).scanMediaFile(context, saveDestination, false);
                    }
                }
                break;
            case ShortcutAction.REBOOT:
                // The power request goes to the accessibility service with the POWER action
                // string. When the service is off, it falls back to a toast and the accessibility
                // settings, as in the other service cases.
                if (AppSettings.getInstance(context).isAccessibilityServiceEnabled()) {
                    Intent serviceIntent3 = new Intent(context, MyAccessibilityService.class);
                    serviceIntent3.setAction("com.tordabex.easytouch2_ACTION_POWER");
                    serviceIntent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startService(serviceIntent3);
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.str_find_active_back_key), Toast.LENGTH_LONG).show();
                    Intent intentSetting3 = new Intent(
                            Settings.ACTION_ACCESSIBILITY_SETTINGS);
                    intentSetting3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentSetting3);
                }
                break;

            case ShortcutAction.MOBILE_DATA:
                // Opens the Settings app's data usage screen by explicit component name. If the
                // device has no such activity, startActivity throws ActivityNotFoundException.
                Intent mobileDataIntent = new Intent(Intent.ACTION_MAIN);
                mobileDataIntent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"));
                mobileDataIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(mobileDataIntent);
                break;
            case ShortcutAction.CAMERA:
                // Opens a camera app through the image-capture intent; no output location extra is
                // passed.
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(cameraIntent);
                break;

        }
    }

    /**
     * Companion to performAction for panel entries. The same codes mostly open the matching system
     * settings screen instead of changing state, and no view is updated. Codes without a case here
     * do nothing.
     */
    public static void performPanelAction(final Context context, final int position, ShortcutAction item) {
        // -1 matches no case. An unparsable value, such as an app entry's two-part string, is
        // therefore logged by printStackTrace and then does nothing.
        int actionId = -1;
        try {
            actionId = Integer.parseInt(item.getValue());
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }

        switch (actionId) {
            case ShortcutAction.WIFI:
                // Opens the system Wi-Fi network picker rather than toggling Wi-Fi as
                // performAction does.
                Intent wifiIntent = new Intent(
                        WifiManager.ACTION_PICK_WIFI_NETWORK);
                wifiIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(wifiIntent);
                break;
            case ShortcutAction.LOCK_SCREEN:
                // Only on Lollipop and later: the lock request is sent to the accessibility
                // service as the POWER action. On earlier versions this case does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (AppSettings.getInstance(context).isAccessibilityServiceEnabled()) {
                        Intent serviceIntent2 = new Intent(context, MyAccessibilityService.class);
                        serviceIntent2.setAction("com.tordabex.easytouch2_ACTION_POWER");
                        serviceIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startService(serviceIntent2);
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.str_find_active_back_key), Toast.LENGTH_LONG).show();
                        Intent intentSetting2 = new Intent(
                                Settings.ACTION_ACCESSIBILITY_SETTINGS);
                        intentSetting2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intentSetting2);
                    }
                }
                break;

            case ShortcutAction.LOCATION:
                Intent locationIntent = new Intent(
                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                locationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(locationIntent);
                break;
            case ShortcutAction.BLUE_TOOTH:
                Intent bluetoothIntent = new Intent();
                // Opens the Bluetooth settings screen instead of toggling the adapter.
                bluetoothIntent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
                bluetoothIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(bluetoothIntent);
                break;
            case ShortcutAction.HOME:
                MemoryUtils.toggleRecentApps();
                break;
            case ShortcutAction.AIR_PLANE:
                Intent airplaneIntent = new Intent(
                        Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                airplaneIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(airplaneIntent);
                break;
            case ShortcutAction.SOUND_MODE:
                Intent soundModeIntent = new Intent(
                        Settings.ACTION_SOUND_SETTINGS);
                soundModeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(soundModeIntent);
                break;
            case ShortcutAction.REBOOT:
                if (AppSettings.getInstance(context).isAccessibilityServiceEnabled()) {
                    Intent serviceIntent3 = new Intent(context, MyAccessibilityService.class);
                    serviceIntent3.setAction("com.tordabex.easytouch2_ACTION_POWER");
                    serviceIntent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startService(serviceIntent3);
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.str_find_active_back_key), Toast.LENGTH_LONG).show();
                    Intent intentSetting3 = new Intent(
                            Settings.ACTION_ACCESSIBILITY_SETTINGS);
                    intentSetting3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentSetting3);
                }
                break;
            case ShortcutAction.SET_SCREEN_BRIGHTNESS:
                // Brightness opens the display settings here, rather than cycling levels as
                // performAction does.
                Intent brightIntent = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
                brightIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(brightIntent);
                break;
            case ShortcutAction.SHOW_QUICK_SETTING_PANEL:
                // Sends the QUICK_SETTING action string, whereas performAction's case for the same
                // code sends NOTIFICATION.
                if (AppSettings.getInstance(context).isAccessibilityServiceEnabled()) {
                    Intent menuIntent = new Intent(context, MyAccessibilityService.class);
                    menuIntent.setAction("com.tordabex.easytouch2_ACTION_QUICK_SETTING");
                    menuIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startService(menuIntent);
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.str_find_active_back_key), Toast.LENGTH_LONG).show();
                    Intent intentSetting = new Intent(
                            Settings.ACTION_ACCESSIBILITY_SETTINGS);
                    intentSetting.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentSetting);
                }
                break;
            case ShortcutAction.MOBILE_DATA:
                Intent mobileDataIntent = new Intent(Intent.ACTION_MAIN);
                mobileDataIntent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"));
                mobileDataIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(mobileDataIntent);
                break;
            case ShortcutAction.SHOW_DEVICE_PANEL:
                // SHOW_DEVICE_PANEL opens the top-level system settings screen.
                Intent settingIntent = new Intent(Settings.ACTION_SETTINGS);
                settingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(settingIntent);
                break;
        }
    }

    /**
     * Null-aware equality: two nulls are equal, a single null is not, and otherwise both type and
     * value must match. item1's value must be non-null, because equals is called on it.
     */
    public static boolean isSameAction(ShortcutAction item1, ShortcutAction item2) {
        if (item1 == null && item2 == null) {
            return true;
        }
        if (item1 == null || item2 == null) {
            return false;
        }
        return (item1.type == item2.type && item1.value.equals(item2.value));
    }

    /**
     * Builds a panel entry whose title and icon reflect the device's current state, so an entry
     * rebuilt after a toggle shows the new state. Returns null for an empty value, a malformed app
     * value, or an app for which no launcher activity is found.
     */
    public static ShortcutAction createPanelItem(Context context, int type, String typeValue) {
        String action = "";
        int icon = -1;
        ShortcutAction item = null;

        // An empty value, as judged by MemoryUtils.isEmpty, yields null rather than a placeholder
        // entry.
        if (MemoryUtils.isEmpty(typeValue)) {
            item = null;
        } else if (type == 1) {
            // App entries hold two parts separated by ':'
            String[] dataPair = typeValue.split(":");
            // Example: "x:y" splits into two parts and y is looked up. "y" alone or "x:y:z" gives
            // a length other than 2, so the result is null.
            if (dataPair == null || dataPair.length != 2) {
                item = null;
            } else {
                PackageManager pm = context.getPackageManager();
                ResolveInfo appInfo = MemoryUtils.findLauncherActivity(pm, dataPair[1]);
                if (appInfo == null) {
                    item = null;
                } else {
                    // The title and icon come from the found launcher activity, and the original
                    // two-part string is kept as the entry's value.
                    action = (String) appInfo.loadLabel(pm);
                    Drawable appIcon = appInfo.loadIcon(pm);
                    item = new ShortcutAction(action, appIcon, type, typeValue);
                }
            }
        } else {
            // Non-app values must be decimal action codes; otherwise parseInt throws
            // NumberFormatException. For any code with no case below, icon keeps -1 and the title
            // keeps "".
            int actionId = Integer.parseInt(typeValue);
            switch (actionId) {
                case ShortcutAction.SYSBAR_RECENT:
                    action = context.getString(R.string.item_recent);
                    icon = R.drawable.ic_recent_task_selector;
                    break;
                case ShortcutAction.WIFI:
                    action = context.getString(R.string.item_wifi);
                    WifiManager wifi_manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    // The icon follows Wi-Fi's current enabled state.
                    if (wifi_manager.isWifiEnabled()) {
                        icon = R.drawable.ic_wifi_enable_selector;
                    } else {
                        icon = R.drawable.ic_wifi_disable_selector;
                    }
                    break;
                case ShortcutAction.SOUND_MODE:
                    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

                    // Title and icon name the current ringer mode, which is the mode
                    // performAction's SOUND_MODE case moves away from on the next tap.
                    switch (audioManager.getRingerMode()) {
                        case AudioManager.RINGER_MODE_SILENT:
                            action = context.getString(R.string.item_silent);
                            icon = R.drawable.ic_silent_selector;
                            break;

                        case AudioManager.RINGER_MODE_NORMAL:
                            action = context.getString(R.string.item_ring);
                            icon = R.drawable.ic_ring_selector;
                            break;
                        case AudioManager.RINGER_MODE_VIBRATE:
                            action = context.getString(R.string.item_vibrate);
                            icon = R.drawable.ic_vibrate_selector;
                            break;
                    }
                    break;
                case ShortcutAction.LOCK_SCREEN:
                    action = context.getString(R.string.item_lock);
                    icon = R.drawable.ic_lock_selector;
                    break;
                case ShortcutAction.BLUE_TOOTH:
                    action = context.getString(R.string.item_bluetooth);
                    BluetoothAdapter bluetooth_adapter = BluetoothAdapter.getDefaultAdapter();
                    // A missing adapter is shown with the disabled icon.
                    if (bluetooth_adapter != null && bluetooth_adapter.isEnabled()) {
                        icon = R.drawable.ic_bluetooth_enable_selector;
                    } else {
                        icon = R.drawable.ic_bluetooth_disable_selector;
                    }
                    break;
                case ShortcutAction.LOCATION:
                    // Only the icon depends on MemoryUtils.isLocationEnabled; the title is the
                    // same in both branches.
                    if (MemoryUtils.isLocationEnabled(context)) {
                        action = context.getString(R.string.item_location);
                        icon = R.drawable.ic_location_enable_selector;
                    } else {
                        action = context.getString(R.string.item_location);
                        icon = R.drawable.ic_location_disable_selector;
                    }
                    break;
                case ShortcutAction.ROTATION:
                    // Same setting and default as performAction's ROTATION case: 1 shows
                    // auto-rotate, and any other value shows portrait.
                    if (Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                        action = context.getString(R.string.item_autorotate);
                        icon = R.drawable.ic_rotate_enable_selector;
                    } else {
                        action = context.getString(R.string.item_potrait);
                        icon = R.drawable.ic_rotation_disable_selector;
                    }

                    break;
                case ShortcutAction.FLASH_LIGHT:
                    // Reads the shared flashCamera; non-null means performAction left the torch
                    // lit.
                    if (flashCamera == null) {
                        icon = R.drawable.ic_flashlight_disable_selector;
                    } else {
                        icon = R.drawable.ic_flashlight_enable_selector;
                    }
                    action = context.getString(R.string.item_flashlight);
                    break;
                case ShortcutAction.AIR_PLANE:
                    // Airplane mode counts as on only when the stored flag is 1; a missing flag
                    // defaults to 0 (off).
                    boolean is_airplane_on = (Settings.System.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1);
                    if (is_airplane_on) {
                        icon = R.drawable.ic_airplane_mode_enable_selector;
                        action = context.getString(R.string.item_airplane);
                    } else {
                        icon = R.drawable.ic_airplane_mode_disable_selector;
                        action = context.getString(R.string.item_airplane);
                    }
                    break;
                case ShortcutAction.VOLUME_UP:
                    icon = R.drawable.ic_volumn_up_selector;
                    action = context.getString(R.string.item_volumeup);
                    break;
                case ShortcutAction.VOLUME_DOWN:
                    icon = R.drawable.ic_volumn_down_selector;
                    action = context.getString(R.string.item_volumedown);
                    break;
                case ShortcutAction.SYSBAR_BACK:
                    icon = R.drawable.ic_back_selector;
                    action = context.getString(R.string.item_back);
                    break;
                // APP gets the add icon and keeps the empty title.
                case ShortcutAction.APP:
                    icon = R.drawable.action_add;
                    break;
                case ShortcutAction.HOME:
                    icon = R.drawable.ic_home_selector;
                    action = context.getString(R.string.item_home);
                    break;
                case ShortcutAction.SET_SCREEN_BRIGHTNESS:
                    action = context.getString(R.string.item_brightness);
                    // The icon choice mirrors the levels that performAction's brightness cycle
                    // writes. Automatic mode shows the auto icon and 255 shows the high icon. A
                    // level of 15 or less shows the low icon, so the cycle's 10 shows low.
                    // Anything else, such as 120, shows the medium icon.
                    int check_brightness_mode = Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
                    try {
                        check_brightness_mode = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
                    } catch (Settings.SettingNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (check_brightness_mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                        icon = R.drawable.ic_brightness_auto_selector;
                    } else if (BrightnessConfigActivity.getSystemBrightness(context) == 255) {
                        icon = R.drawable.ic_brightness_hight_selector;
                    } else if (BrightnessConfigActivity.getSystemBrightness(context) <= 15) {
                        icon = R.drawable.ic_brightness_low_selector;
                    } else {
                        icon = R.drawable.ic_brightness_medium_selector;
                    }
                    break;
                case ShortcutAction.SHOW_QUICK_SETTING_PANEL:
                    action = context.getString(R.string.item_menu);
                    icon = R.drawable.ic_notification_selector;
                    break;
                case ShortcutAction.SHOW_DEVICE_PANEL:
                    action = context.getString(R.string.item_device);
                    icon = R.drawable.ic_device_selector;
                    break;
                case ShortcutAction.SHOW_FAVORITE_PANEL:
                    action = context.getString(R.string.item_favor);
                    icon = R.drawable.ic_favor_selector;
                    break;
                case ShortcutAction.SHOW_QUICK_SETTING_POPUP_PANEL:
                    // No title is set for this code; only the icon is chosen.
                    icon = R.drawable.back_panel_selector;
                    break;
                case ShortcutAction.CLEAR_MEMORY:
                    action = context.getString(R.string.item_clear_ram);
                    icon = R.drawable.ic_rocket_selector;
                    break;
                case ShortcutAction.SCREEN_SHOT:
                    action = context.getString(R.string.item_screenshot);
                    icon = R.drawable.ic_screenshot_selector;
                    break;
                case ShortcutAction.REBOOT:
                    action = context.getString(R.string.item_power);
                    icon = R.drawable.ic_power_selector;
                    break;
                case ShortcutAction.MOBILE_DATA:
                    action = context.getString(R.string.item_mobile_data);
                    icon = R.drawable.ic_data_disable_selector;
                    // Starts with the disabled icon and switches to the enabled one when
                    // MemoryUtils.isNetworkConnected returns true for the application context.
                    if (MemoryUtils.isNetworkConnected(context.getApplicationContext())) {
                        icon = R.drawable.ic_data_enable_selector;
                    }
                    break;
                case ShortcutAction.NONE:
                    action = context.getString(R.string.item_none);
                    icon = R.drawable.action_add;
                    break;
                case ShortcutAction.CAMERA:
                    action = context.getString(R.string.item_camera);
                    icon = R.drawable.ic_camera;
                    break;
                case ShortcutAction.OPEN_PANEL:
                    action = context.getString(R.string.item_open_panel);
                    icon = R.drawable.ic_open_panel;
                    break;
                case ShortcutAction.HIDE_ICON:
                    action = context.getString(R.string.item_hide_icon);
                    icon = R.drawable.ic_hide_icon;
                    break;
            }
            // Every non-app value reaches this constructor, which resolves the icon id into a
            // drawable.
            item = new ShortcutAction(context, action, icon, type, typeValue);
        }

        return item;
    }

    /**
     * Builds an entry for settings lists, with the same null results and app handling as
     * createPanelItem. Each code gets a fixed title and icon that do not depend on device state,
     * so the entry never needs rebuilding after a toggle.
     */
    public static ShortcutAction createSettingItem(Context context, int type, String typeValue) {
        String action = "";
        // set_back is the fallback icon for codes whose case sets none.
        // SHOW_QUICK_SETTING_POPUP_PANEL is one such code, and it also keeps the empty title.
        int icon = R.drawable.set_back;

        ShortcutAction item = null;
        if (MemoryUtils.isEmpty(typeValue)) {
            item = null;
        } else if (type == 1) {
            // App entries hold two parts separated by ':'
            String[] dataPair = typeValue.split(":");
            // Same two-part rule as in createPanelItem: exactly one ':' is required, and the
            // second part is the lookup key.
            if (dataPair == null || dataPair.length != 2) {
                item = null;
            } else {
                PackageManager pm = context.getPackageManager();
                ResolveInfo appInfo = MemoryUtils.findLauncherActivity(pm, dataPair[1]);
                if (appInfo == null) {
                    item = null;
                } else {
                    action = (String) appInfo.loadLabel(pm);
                    Drawable appIcon = appInfo.loadIcon(pm);
                    item = new ShortcutAction(action, appIcon, type, typeValue);
                }
            }
        } else {
            // Non-numeric values throw NumberFormatException here as well. Codes with no case
            // reach default and get icon -1.
            int actionId = Integer.parseInt(typeValue);
            switch (actionId) {
                case ShortcutAction.SYSBAR_RECENT:
                    action = context.getString(R.string.item_recent);
                    icon = R.drawable.set_sysbar_recent;
                    break;
                case ShortcutAction.WIFI:
                    action = context.getString(R.string.item_wifi_setting);
                    icon = R.drawable.ic_signal_wifi_off;
                    break;
                case ShortcutAction.SOUND_MODE:
                    action = context.getString(R.string.item_sound_mode);
                    icon = R.drawable.set_volume_off_white_36dp_press;
                    break;
                case ShortcutAction.LOCK_SCREEN:
                    action = context.getString(R.string.item_lock_screen);
                    icon = R.drawable.set_lock_screen_press;
                    break;
                case ShortcutAction.BLUE_TOOTH:
                    action = context.getString(R.string.item_bluetooth_setting);
                    icon = R.drawable.set_bluetooth;
                    break;
                case ShortcutAction.LOCATION:
                    action = context.getString(R.string.item_location_setting);
                    icon = R.drawable.ic_location_off_grey;
                    break;
                case ShortcutAction.ROTATION:
                    action = context.getString(R.string.item_screen_rotate);
                    icon = R.drawable.set_rotation_enable_press;
                    break;
                case ShortcutAction.FLASH_LIGHT:
                    action = context.getString(R.string.item_flashlight_setting);
                    icon = R.drawable.ic_flashlight_72_grey;
                    break;
                case ShortcutAction.AIR_PLANE:
                    action = context.getString(R.string.item_airplane);
                    icon = R.drawable.ic_airplanemode_off_grey;
                    break;
                case ShortcutAction.VOLUME_UP:
                    action = context.getString(R.string.item_volumeup);
                    icon = R.drawable.set_volume_up;
                    break;
                case ShortcutAction.VOLUME_DOWN:
                    action = context.getString(R.string.item_volumedown);
                    icon = R.drawable.set_volume_down;
                    break;
                case ShortcutAction.SYSBAR_BACK:
                    icon = R.drawable.set_back;
                    action = context.getString(R.string.item_back_setting);
                    break;
                case ShortcutAction.APP:
                    icon = R.drawable.action_add;
                    break;
                case ShortcutAction.HOME:
                    icon = R.drawable.set_home;
                    action = context.getString(R.string.item_home_setting);
                    break;
                case ShortcutAction.SET_SCREEN_BRIGHTNESS:
                    action = context.getString(R.string.item_brightness);
                    icon = R.drawable.set_brightness_medium_white_18dp_press;

                    break;
                case ShortcutAction.SHOW_QUICK_SETTING_PANEL:
                    action = context.getString(R.string.item_menu_setting);
                    icon = R.drawable.set_notification;
                    break;
                case ShortcutAction.SHOW_DEVICE_PANEL:
                    action = context.getString(R.string.item_device_setting);
                    icon = R.drawable.set_device;
                    break;
                case ShortcutAction.SHOW_FAVORITE_PANEL:
                    action = context.getString(R.string.item_favor);
                    icon = R.drawable.set_favorite;
                    break;
                case ShortcutAction.SHOW_QUICK_SETTING_POPUP_PANEL:
                    break;
                case ShortcutAction.CLEAR_MEMORY:
                    action = context.getString(R.string.item_clear_memory);
                    icon = R.drawable.set_rocket_press;
                    break;
                case ShortcutAction.SCREEN_SHOT:
                    action = context.getString(R.string.item_screenshot);
                    icon = R.drawable.set_screenshot;
                    break;
                case ShortcutAction.REBOOT:
                    action = context.getString(R.string.item_power_setting);
                    icon = R.drawable.set_settings_power_press_18dp;
                    break;
                case ShortcutAction.MOBILE_DATA:
                    action = context.getString(R.string.item_mobile_data_setting);
                    icon = R.drawable.ic_swap_vert_grey600_18dp;
                    break;

                case ShortcutAction.NONE:
                    action = context.getString(R.string.item_none);
                    icon = R.drawable.action_add_setting;
                    break;
                case ShortcutAction.CAMERA:
                    action = context.getString(R.string.item_camera);
                    icon = R.drawable.ic_camera;
                    break;
                case ShortcutAction.OPEN_PANEL:
                    action = context.getString(R.string.item_open_panel);
                    icon = R.drawable.ic_open_panel;
                    break;
                case ShortcutAction.HIDE_ICON:
                    action = context.getString(R.string.item_hide_icon);
                    icon = R.drawable.ic_hide_icon;
                    break;
                default:
                    icon = -1;
                    break;
            }
            // Built from a resource id, like createPanelItem's non-app entries.
            item = new ShortcutAction(context, action, icon, type, typeValue);
        }

        return item;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns the string that both dispatchers parse; for app entries it holds the two-part value
     * instead.
     */
    public String getValue() {
        return value;
    }
}
