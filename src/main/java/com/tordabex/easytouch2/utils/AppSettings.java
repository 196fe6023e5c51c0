/*
 * Wraps the app's persisted settings in one shared instance and adds helpers for notifications,
 * memory release, media scanning and a tip dialog. All reads and writes go through a
 * PreferenceStore, with keys built from a prefix plus a one-based slot index, such as
 * "main_item_type3" and "main_item_data3". Each slot holds an int type and a string command, and
 * ShortcutAction.createPanelItem turns the pair back into an action. The constructor seeds default
 * slots once, guarded by the "first_launch_app" flag. Screenshot notifications all share
 * notification id 1, so each one replaces the previous one and cancelNotification removes
 * whichever is showing.
 */
package com.tordabex.easytouch2.utils;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordabex.easytouch.assistivetouch.R;
import com.tordabex.easytouch2.action.ShortcutAction;
import com.tordabex.easytouch2.activity.DeviceAdministratorActivity;
import com.tordabex.easytouch2.activity.NotifyScreenshotCompletedActivity;
import com.tordabex.easytouch2.service.MyAccessibilityService;
import com.tordabex.easytouch2.utils.preferences.PreferenceStore;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppSettings {
    private static final String TAG = AppSettings.class.getSimpleName();

    private PreferenceStore prefs = null;
    /**
     * Monitor for getInstance, so that two threads racing on the first call cannot build two
     * instances.
     */
    private static final Object lock = new Object();
    private static AppSettings instance = null;
    /**
     * Display size, measured once in the constructor; it is not refreshed later, so
     * getTouchDotPosY's default reflects the orientation at creation time.
     */
    private Point screenSize;
    /**
     * Always the application context, so the singleton does not keep an Activity alive.
     */
    private Context context;
    private NotificationManager notificationManager = null;
    /**
     * The tip dialog currently in use; it is kept so a second request while it is showing does not
     * stack another copy.
     */
    private Dialog dialog;
    private WindowManager windowManager = null;

    /**
     * Only getInstance calls this; the passed context is reduced to its application context before
     * being stored.
     */
    private AppSettings(Context context) {
        screenSize = new Point();
        this.context = context.getApplicationContext();

        prefs = PreferenceStore.getInstance(this.context);
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        windowManager.getDefaultDisplay().getSize(screenSize);
        // Seeding runs only while "first_launch_app" is false and then sets it to true, so
        // defaults are written once per install and are not reset on later launches. The three get
        // calls build maps whose results are discarded here.
        if (!isFirstLaunch()) {
            initDefaults();
            getMainItems();
            getSettingItems();
            getFavorItems();
            setFirstLaunch(true);
        }
    }

    public static AppSettings getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                instance = new AppSettings(context);
            }
            return instance;
        }
    }

    /**
     * Writes all three default slot groups; the public main and setting variants can also be
     * called later to restore defaults.
     */
    private void initDefaults() {
        setDefaultMainItems();
        setDefaultSettingItems();
        setDefaultFavorItems();
    }

    /**
     * Fills the six default main-panel slots with a type and a ShortcutAction constant stored as a
     * decimal string; the index in each key must match between the type and data entries.
     */
    public void setDefaultMainItems() {

        prefs.putInt("main_item_type1", 2);
        prefs.putInt("main_item_type2", 3);
        prefs.putInt("main_item_type3", 2);
        prefs.putInt("main_item_type4", 2);
        prefs.putInt("main_item_type5", 2);
        prefs.putInt("main_item_type6", 3);

        prefs.putString("main_item_data1", String.valueOf(ShortcutAction.SHOW_QUICK_SETTING_PANEL));
        prefs.putString("main_item_data2", String.valueOf(ShortcutAction.SHOW_FAVORITE_PANEL));
        prefs.putString("main_item_data3", String.valueOf(ShortcutAction.SOUND_MODE));
        prefs.putString("main_item_data4", String.valueOf(ShortcutAction.HOME));
        prefs.putString("main_item_data5", String.valueOf(ShortcutAction.LOCK_SCREEN));
        prefs.putString("main_item_data6", String.valueOf(ShortcutAction.SHOW_DEVICE_PANEL));
    }

    public void setDefaultSettingItems() {

        prefs.putInt("setting_item_type1", 2);
        prefs.putInt("setting_item_type2", 2);
        prefs.putInt("setting_item_type3", 2);
        prefs.putInt("setting_item_type4", 2);
        prefs.putInt("setting_item_type5", 2);
        prefs.putInt("setting_item_type6", 2);

        prefs.putString("setting_item_data1", String.valueOf(ShortcutAction.VOLUME_UP));
        prefs.putString("setting_item_data2", String.valueOf(ShortcutAction.VOLUME_DOWN));
        prefs.putString("setting_item_data3", String.valueOf(ShortcutAction.FLASH_LIGHT));
        prefs.putString("setting_item_data4", String.valueOf(ShortcutAction.SET_SCREEN_BRIGHTNESS));
        prefs.putString("setting_item_data5", String.valueOf(ShortcutAction.ROTATION));
        prefs.putString("setting_item_data6", String.valueOf(ShortcutAction.WIFI));
    }

    /**
     * Seeds only favourite slot 5; every other favourite slot stays unset and is filled in by
     * getFavorItems.
     */
    private void setDefaultFavorItems() {

        prefs.putInt("favor_item_type5", 3);
        prefs.putString("favor_item_data5", String.valueOf(ShortcutAction.SHOW_QUICK_SETTING_POPUP_PANEL));
    }

    /**
     * Builds an ordered map from slot 1 up to getPanelItemSize, so insertion order matches display
     * order. A slot with stored type 0, including one never written, maps to null rather than to
     * an action, so callers must expect null values.
     */
    public Map<Integer, ShortcutAction> getMainItems() {
        Map<Integer, ShortcutAction> itemMap = new LinkedHashMap<>();
        // If the panel size is raised to, say, 8, slots 7 and 8 have no stored entries, read as
        // type 0 and come back as null.
        for (int i = 1; i <= getPanelItemSize(); i++) {
            int type = prefs.getInt("main_item_type" + i, 0);
            String data = prefs.getString("main_item_data" + i, "");
            if (type == 0) {
                itemMap.put(i, null);
            } else {
                itemMap.put(i, ShortcutAction.createPanelItem(context, type, data));
            }
        }
        return itemMap;
    }

    /**
     * Same scheme as getMainItems, but with the "setting_item_" keys and the count from
     * getSettingItemSize.
     */
    public Map<Integer, ShortcutAction> getSettingItems() {
        Map<Integer, ShortcutAction> itemMap = new LinkedHashMap<>();
        for (int i = 1; i <= getSettingItemSize(); i++) {
            int type = prefs.getInt("setting_item_type" + i, 0);
            String data = prefs.getString("setting_item_data" + i, "");
            if (type == 0) {
                itemMap.put(i, null);
            } else {
                itemMap.put(i, ShortcutAction.createPanelItem(context, type, data));
            }
        }
        return itemMap;
    }

    /**
     * The favourites grid is fixed at nine slots regardless of any size setting. Unlike the other
     * maps, it never holds null: an empty slot (type 0) becomes a type-2 item for
     * ShortcutAction.APP.
     */
    public Map<Integer, ShortcutAction> getFavorItems() {
        Map<Integer, ShortcutAction> itemMap = new LinkedHashMap<>();
        for (int i = 1; i <= 9; i++) {
            int type = prefs.getInt("favor_item_type" + i, 0);
            String data = prefs.getString("favor_item_data" + i, "");
            if (type == 0) {
                itemMap.put(i, ShortcutAction.createPanelItem(context, 2, String.valueOf(ShortcutAction.APP)));
            } else {
                itemMap.put(i, ShortcutAction.createPanelItem(context, type, data));
            }
        }
        return itemMap;
    }

    /**
     * Passing a null command clears the slot by writing type 0 and an empty string, which
     * getMainItems then reads back as a null entry; otherwise the given type and command are
     * stored as they are.
     */
    public void setMainItem(int index, int type, String actionCMD) {
        if (actionCMD == null) {
            prefs.putInt("main_item_type" + index, 0);
            prefs.putString("main_item_data" + index, "");
        } else {
            prefs.putInt("main_item_type" + index, type);
            prefs.putString("main_item_data" + index, actionCMD);
        }
    }

    /**
     * Setting-panel counterpart of setMainItem, with the same rule that a null command clears the
     * slot.
     */
    public void setSettingItem(int index, int type, String actionCMD) {
        if (actionCMD == null) {
            prefs.putInt("setting_item_type" + index, 0);
            prefs.putString("setting_item_data" + index, "");
        } else {
            prefs.putInt("setting_item_type" + index, type);
            prefs.putString("setting_item_data" + index, actionCMD);
        }
    }

    /**
     * The three gesture setters store a type/command pair under fixed keys; the matching getters
     * rebuild the action with createPanelItem.
     */
    public void setOneTouchAction(int type, String cmd) {
        prefs.putInt("one_touch_type", type);
        prefs.putString("one_touch_data", cmd);
    }

    public void setDoubleTouchAction(int type, String cmd) {
        prefs.putInt("double_touch_type", type);
        prefs.putString("double_touch_data", cmd);
    }

    public void setLongPressAction(int type, String cmd) {
        prefs.putInt("long_press_type", type);
        prefs.putString("long_press_data", cmd);
    }

    /**
     * When nothing is stored, the defaults are type 0 with the OPEN_PANEL command. Double touch
     * instead defaults to type 2 with SYSBAR_RECENT, and long press to type 0 with HIDE_ICON.
     */
    public ShortcutAction getOneTouchAction() {
        int type = prefs.getInt("one_touch_type", 0);
        String data = prefs.getString("one_touch_data", String.valueOf(ShortcutAction.OPEN_PANEL));
        return ShortcutAction.createPanelItem(context, type, data);
    }

    public ShortcutAction getDoubleTouchAction() {
        int type = prefs.getInt("double_touch_type", 2);
        String data = prefs.getString("double_touch_data", String.valueOf(ShortcutAction.SYSBAR_RECENT));
        return ShortcutAction.createPanelItem(context, type, data);
    }

    public ShortcutAction getLongPressAction() {
        int type = prefs.getInt("long_press_type", 0);
        String data = prefs.getString("long_press_data", String.valueOf(ShortcutAction.HIDE_ICON));
        return ShortcutAction.createPanelItem(context, type, data);
    }

    /**
     * Returns true once the constructor has seeded defaults; a fresh install reads false.
     */
    public boolean isFirstLaunch() {
        return prefs.getBoolean("first_launch_app", false);
    }

    public void setFirstLaunch(boolean value) {
        prefs.putBoolean("first_launch_app", value);
    }

    public boolean isDontShowAgain() {
        return prefs.getBoolean("dont_show_again", false);
    }

    public void setDontShowAgain(boolean value) {
        prefs.putBoolean("dont_show_again", value);
    }

    public boolean isRootEnabled() {
        return prefs.getBoolean("enable_root", false);
    }

    public void setRootEnabled(boolean rootPermission) {
        prefs.putBoolean("enable_root", rootPermission);
    }

    /**
     * The key is spelled "enable_assisitive" in both the getter and the setter, and the stored
     * value depends on that exact spelling.
     */
    public boolean isAssistiveEnabled() {
        return prefs.getBoolean("enable_assisitive", true);
    }

    public void setAssistiveEnabled(boolean assistive) {
        prefs.putBoolean("enable_assisitive", assistive);
    }

    public int getTouchDotPosX() {
        return prefs.getInt("touch_dot_pos_x", 0);
    }

    /**
     * Defaults to the vertical middle of the screen as measured at construction; for example, a
     * display 1920 pixels tall gives 960.
     */
    public int getTouchDotPosY() {
        return prefs.getInt("touch_dot_pos_y", screenSize.y / 2);
    }

    public int getPanelItemSize() {
        return prefs.getInt("panel_item_size", 6);
    }

    public void setPanelItemSize(int size) {
        prefs.putInt("panel_item_size", size);
    }

    public int getSettingItemSize() {
        return prefs.getInt("setting_item_size", 6);
    }

    public void setSettingItemSize(int size) {
        prefs.putInt("setting_item_size", size);
    }

    public int getTouchDotSize() {
        return prefs.getInt("touch_dot_size", 50);
    }

    public void setTouchDotSize(int size) {
        prefs.putInt("touch_dot_size", size);
    }

    public int getTouchDotTransparency() {
        return prefs.getInt("touch_dot_transparency", 220);
    }

    public void setTouchDotTransparency(int transparency) {
        prefs.putInt("touch_dot_transparency", transparency);
    }

    public void setTouchDotPosition(int currentPosX, int currentPosY) {
        prefs.putInt("touch_dot_pos_x", currentPosX);
        prefs.putInt("touch_dot_pos_y", currentPosY);
    }

    public void setRated(boolean isRate) {
        prefs.putBoolean("rate", isRate);
    }

    public boolean isPremium() {
        return prefs.getBoolean("premium_value", false);
    }

    public void setPremium(boolean value) {
        prefs.putBoolean("premium_value", value);
    }

    /**
     * The fallback colour is read from resources on each call and is used only while no colour has
     * been saved.
     */
    public int getTouchPanelColor() {
        return prefs.getInt("touch_panel_color", context.getResources().getColor(R.color.color_panel_default));
    }

    public void setTouchPanelColor(int value) {
        prefs.putInt("touch_panel_color", value);
    }

    /**
     * Stores a drawable resource id; saved ids refer to this build's resource table.
     */
    public Integer getTouchDotIconSelected() {
        return prefs.getInt("touch_dot_icon_selected", R.drawable.theme_white2);
    }

    public void setTouchDotIconSelected(Integer value) {
        prefs.putInt("touch_dot_icon_selected", value.intValue());
    }

    public void setShowBatteryCharging(boolean value) {
        prefs.putBoolean("show_battery_charging", value);
    }

    public boolean isShowBatteryCharging() {
        return prefs.getBoolean("show_battery_charging", true);
    }

    /**
     * Looks for "package/fully.qualified.ServiceClass" among the colon-separated entries of
     * ENABLED_ACCESSIBILITY_SERVICES. For example, "a/b.C:com.app/com.app.Svc" is split into two
     * entries and each is compared case-insensitively.
     */
    public boolean isAccessibilityServiceEnabled() {
        String service = context.getPackageName() + "/" + MyAccessibilityService.class.getName();
        int accessibilityEnabled = 0;
        try {
            // A missing ACCESSIBILITY_ENABLED setting leaves the value at 0, which makes the
            // method return false without reading the service list.
            accessibilityEnabled = Settings.Secure.getInt(context.getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException ignored) {
        }

        TextUtils.SimpleStringSplitter colonSplitter = new TextUtils.SimpleStringSplitter(':');
        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            // The service list can be null when no service was ever enabled, so the method returns
            // false in that case.
            if (settingValue != null) {
                colonSplitter.setString(settingValue);
                while (colonSplitter.hasNext()) {
                    String accessibilityService = colonSplitter.next();
                    if (accessibilityService.equalsIgnoreCase(service)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Kills the background processes of other apps, then reports how much free RAM was gained.
     * Integer division by 1048576 (1024 × 1024) turns both readings into whole megabytes.
     */
    public void releaseMemory(Context cnx) {
        final Context appContext = cnx.getApplicationContext();
        final long beforeFreeRam = MemoryUtils.getAvailableMemory(cnx) / 1048576L;
        final long totalSize = MemoryUtils.getTotalMemory() / 1048576L;
        List<ApplicationInfo> packages = cnx.getPackageManager().getInstalledApplications(0);
        ActivityManager activityManager = (ActivityManager) cnx.getSystemService(Context.ACTIVITY_SERVICE);
        // Kill background processes of every non-system app except this one
        for (ApplicationInfo packageInfo : packages) {
            // ApplicationInfo.FLAG_SYSTEM has the value 1, so masking and comparing with 1 skips
            // apps that carry the system flag.
            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1)
                continue;
            if (packageInfo.packageName.equals(cnx.getPackageName())) continue;
            Log.d("KillProcessUtils", packageInfo.packageName);
            activityManager.killBackgroundProcesses(packageInfo.packageName);
        }

        // Waits about 400 ms before taking the second reading, so the killed processes have time
        // to free memory; onTick does nothing.
        CountDownTimer countDownTimer = new CountDownTimer(400, 5) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                long afterFreeRam = MemoryUtils.getAvailableMemory(appContext) / 1048576L;
                // A gain under 20 MB shows a generic message instead of a number; for example, 812
                // before and 845 after gives 33 and the toast shows "33 Mb".
                if (afterFreeRam - beforeFreeRam < 20) {
                    Toast.makeText(appContext,
                            appContext.getResources().getString(R.string.str_released), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(appContext,
                            appContext.getResources().getString(R.string.str_release_ram) + " " + ((int) (afterFreeRam - beforeFreeRam)) + " Mb", Toast.LENGTH_SHORT).show();
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * Posts the in-progress notification under id 1, which the captured notification later
     * replaces. The launcher icon is scaled to the size_notification dimension and the unscaled
     * decode is recycled afterwards.
     */
    public void showScreenshotSavingNotification(Context context) {
        String title = context.getString(R.string.str_saving_screenshot);
        Bitmap launcherIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setTicker(title)
                .setContentTitle(title)
                .setSmallIcon(R.drawable.ic_crop_original_white_24dp)
                .setLargeIcon(Bitmap.createScaledBitmap(launcherIcon,
                        (int) context.getResources().getDimension(R.dimen.size_notification),
                        (int) context.getResources().getDimension(R.dimen.size_notification),
                        true))
                .setAutoCancel(true);
        Notification notification = builder.build();
        notificationManager.notify(1, notification);
        if (launcherIcon != null) {
            launcherIcon.recycle();
        }
    }

    /**
     * Decodes the saved image for both the large icon and the big-picture style, and attaches
     * three PendingIntents. Tapping opens the file in a viewer, Share sends it as image/png, and
     * Delete opens NotifyScreenshotCompletedActivity with the path as the "path" extra.
     */
    public void showScreenshotCapturedNotification(Context context, String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        String title = context.getString(R.string.str_captured);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + path), "image/*");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // All three PendingIntents use request code 0; they stay distinct because their intents
        // differ in action or target component.
        PendingIntent viewPendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share screen captured");
        Uri uri = Uri.fromFile(new File(path));
        shareIntent.setType("image/png");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        PendingIntent shareIntentPending = PendingIntent.getActivity(context, 0, shareIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent notify = new Intent(context, NotifyScreenshotCompletedActivity.class);
        notify.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notify.putExtra("path", path);
        // FLAG_CANCEL_CURRENT replaces any earlier delete intent, so the "path" extra always
        // refers to the latest screenshot.
        PendingIntent deleteNotify = PendingIntent.getActivity(context, 0, notify, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentTitle(title)
                .setContentText(context.getString(R.string.str_view_screenshot))
                .setSmallIcon(R.drawable.ic_crop_original_white_24dp)
                .setLargeIcon(bitmap)
                .setContentIntent(viewPendingIntent)
                .addAction(R.drawable.transparent, context.getString(R.string.str_share), shareIntentPending)
                .addAction(R.drawable.transparent, context.getString(R.string.str_delete_notifi), deleteNotify)
                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap))
                .setAutoCancel(true);
        Notification notification = builder.build();
        // Reuses id 1, so this replaces the saving notification posted by
        // showScreenshotSavingNotification.
        notificationManager.notify(1, notification);

        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    /**
     * Removes whichever notification currently holds id 1, whether the saving one or the captured
     * one.
     */
    public void cancelNotification() {
        notificationManager.cancel(1);
    }

    /**
     * Asks the media scanner to index the file so it appears in galleries. When noNotification is
     * false, the completion callback waits one second on its own thread and then posts the
     * captured notification for the original path.
     */
    public void scanMediaFile(final Context context, final String path, final boolean noNotification) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String scannedPath, Uri uri) {
                        if (!noNotification) {
                            SystemClock.sleep(1000);
                            showScreenshotCapturedNotification(context, path);
                        }
                    }
                }

        );
    }

    /**
     * Walks the view tree depth-first and sets the enabled state on every node. Only ImageViews
     * are dimmed, to 0.2 alpha when disabled and back to full opacity when enabled.
     */
    public void setViewEnabledRecursively(View view, boolean enable) {
        view.setEnabled(enable);
        if (view instanceof ImageView) {
            if (!enable) {
                view.setAlpha(0.2f);
            } else {
                view.setAlpha(1.0f);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View child = vg.getChildAt(i);
                setViewEnabledRecursively(child, enable);
            }
        }
    }

    /**
     * Shows at most one tip dialog at a time; a call while it is visible does nothing. The dialog
     * is built on the application context, so its window type is set to a system alert for it to
     * appear outside any activity.
     */
    public void showUninstallTipDialog(final Context cnx) {
        if (dialog == null || !dialog.isShowing()) {
            dialog = new Dialog(context.getApplicationContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.dialog_tip);
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

            TextView btnCancel = (TextView) dialog.findViewById(R.id.btn_cancel);
            TextView btnOk = (TextView) dialog.findViewById(R.id.btn_know);
            TextView txtTips2 = (TextView) dialog.findViewById(R.id.txt_tips);
            // From Android N, Html.fromHtml takes a mode flag, so the one-argument form is used
            // only on older releases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                txtTips2.setText(Html.fromHtml(context.getResources().getString(R.string.str_tip_uninstall_2), Html.FROM_HTML_MODE_LEGACY));
            } else {
                txtTips2.setText(Html.fromHtml(context.getResources().getString(R.string.str_tip_uninstall_2)));
            }

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // The OK button opens DeviceAdministratorActivity from the application context, which
            // needs FLAG_ACTIVITY_NEW_TASK. The activity is also kept out of the recents list, and
            // the dialog is dismissed afterwards.
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(cnx.getApplicationContext(), DeviceAdministratorActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    cnx.getApplicationContext().startActivity(intent);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
