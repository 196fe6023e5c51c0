package com.tordabex.easytouch2.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordabex.easytouch.assistivetouch.R;
import com.tordabex.easytouch2.Singletons;
import com.tordabex.easytouch2.Windows;
import com.tordabex.easytouch2.action.ShortcutAction;
import com.tordabex.easytouch2.activity.BrightnessConfigActivity;
import com.tordabex.easytouch2.activity.DeviceAdministratorActivity;
import com.tordabex.easytouch2.activity.PickUpAppActivity;
import com.tordabex.easytouch2.activity.ScreenCaptureActivity;
import com.tordabex.easytouch2.activity.SplashActivity;
import com.tordabex.easytouch2.receiver.MyDeviceAdminReceiver;
import com.tordabex.easytouch2.service.MainAppService;
import com.tordabex.easytouch2.utils.AppSettings;
import com.tordabex.easytouch2.utils.preferences.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The menu, opened by a tap on the dot. Default keys: notifications, favourites, sound, home, lock,
 * device; device panel: volume up, down, flash, brightness, rotation, Wi-Fi; favourites: "+", slot 5 back.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuViewTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Singletons.reset();
        // AsyncTasks run at once on the calling thread, so their work is done before the next
        // assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Starting the service with this action puts the dot on screen; every test opens the menu
        // by tapping it.
        Robolectric.buildService(MainAppService.class,
                new Intent("com.tordabex.easytouch.assistivetouch.assistive_start_action")).create().startCommand(0, 1);
    }

    @Test
    public void mainAndDeviceKeysRunTheirActionsAndLongPressOpensSettings() {
        AudioManager audio = app.getSystemService(AudioManager.class);
        // Starting from 5 makes one volume-up tap readable as 6.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        MenuView menu = openMenu();
        ViewGroup main = menu.findViewById(R.id.layout_main);
        // Key 2 is sound: a tap moves the ringer to vibrate and relabels the key.
        main.getChildAt(2).performClick();
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertEquals("Vibrate", title(main.getChildAt(2)));

        main.getChildAt(5).performClick();
        // Advances the clock so the delayed switch to the device panel has run before visibility
        // is checked.
        idle(500);
        assertEquals(View.GONE, main.getVisibility());
        ViewGroup device = menu.findViewById(R.id.layout_setting);
        device.getChildAt(0).performClick();
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Device key 3 is brightness; the activity it starts is built from that same intent.
        device.getChildAt(3).performClick();
        Activity screen = Robolectric.buildActivity(BrightnessConfigActivity.class, nextActivity()).setup().get();
        assertEquals(10 / 255f, screen.getWindow().getAttributes().screenBrightness, 0f);
        // The brightness activity finishes itself within 50 ms.
        idle(50);
        assertTrue(screen.isFinishing());
        menu.findViewById(R.id.btn_setting_panel_back).performClick();
        idle(500);
        assertEquals(View.VISIBLE, main.getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.layout_setting_parent).getVisibility());

        // A long press opens the key's system settings, closes the menu and leaves the dot shown.
        main.getChildAt(2).performLongClick();
        assertEquals(Settings.ACTION_SOUND_SETTINGS, nextActivity().getAction());
        idle(0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(Windows.dot(app));
    }

    @Test
    public void favouritePlusPicksAnAppToLaunchAndLongPressRemovesIt() {
        GridView favourites = openFavourites(openMenu());
        favourites.getChildAt(0).performClick();
        Intent pick = nextActivity();
        assertEquals(PickUpAppActivity.class.getName(), pick.getComponent().getClassName());
        // Favourite slots are counted from 1, matching the "favor_item_type1" and
        // "favor_item_data1" keys.
        assertEquals(1, pick.getIntExtra("position", 0));
        idle(0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Rotating while the picker is open must leave the windowless dot alone.
        RuntimeEnvironment.setQualifiers("+land");
        TouchDotManager.getInstance(app).onConfigurationChanged(app.getResources().getConfiguration());

        Activity picker = Robolectric.buildActivity(PickUpAppActivity.class, pick).setup().get();
        GridView apps = (GridView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // Picks the first listed app; here that is this app's launcher activity, stored as type 1
        // with "package:class" data.
        apps.performItemClick(null, 0, 0);
        PreferenceStore prefs = PreferenceStore.getInstance(app);
        assertEquals(1, prefs.getInt("favor_item_type1", 0));
        assertEquals("com.tordabex.easytouch.assistivetouch:" + SplashActivity.class.getName(), prefs.getString("favor_item_data1", ""));
        // The picker restarts the service; running that start command reopens the menu on the
        // favourites panel.
        Robolectric.buildService(MainAppService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
        idle(500);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, favourites.getVisibility());
        assertEquals("Assistive Touch", title(favourites.getChildAt(0)));

        // A filled favourite launches its app and closes the menu.
        favourites.getChildAt(0).performClick();
        assertEquals(SplashActivity.class.getName(), nextActivity().getComponent().getClassName());
        idle(0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        favourites = openFavourites(openMenu());
        // A long press clears the slot both in the preferences (type back to 0) and in the
        // adapter's item.
        favourites.getChildAt(0).performLongClick();
        idle(500);
        assertEquals(0, prefs.getInt("favor_item_type1", 0));
        assertEquals("14", ((ShortcutAction) favourites.getAdapter().getItem(0)).getValue());

        // Back in the picker without a pick also brings the menu back on favourites.
        favourites.getChildAt(0).performClick();
        Robolectric.buildActivity(PickUpAppActivity.class, nextActivity()).setup().get().onBackPressed();
        Robolectric.buildService(MainAppService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
        idle(500);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, favourites.getVisibility());
    }

    @Test
    public void lockKeyShowsTheTipUntilAdminIsGrantedThenLocks() {
        KeyguardManager keyguard = app.getSystemService(KeyguardManager.class);
        ViewGroup main = openMenu().findViewById(R.id.layout_main);
        // Key 4 is lock. Without device admin it shows a tip, and closing the tip starts the admin
        // activity.
        main.getChildAt(4).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        tip.findViewById(R.id.btn_know).performClick();
        assertFalse(tip.isShowing());

        Activity admin = Robolectric.buildActivity(DeviceAdministratorActivity.class, nextActivity()).setup().get();
        Intent ask = shadowOf(admin).getNextStartedActivityForResult().intent;
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.getAction());
        ComponentName receiver = new ComponentName(app, MyDeviceAdminReceiver.class);
        assertEquals(receiver, ask.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        // Admin is made active before the result is delivered, so the result handler can lock at
        // once.
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(receiver);
        shadowOf(admin).receiveResult(ask, Activity.RESULT_OK, null);
        assertTrue(keyguard.isKeyguardLocked());
        assertTrue(admin.isFinishing());

        // With admin already granted the lock key locks directly, with no tip.
        shadowOf(keyguard).setKeyguardLocked(false);
        main = openMenu().findViewById(R.id.layout_main);
        main.getChildAt(4).performClick();
        assertTrue(keyguard.isKeyguardLocked());
    }

    @Test
    public void keysThatLeaveTheMenuBringTheDotBack() {
        // Each row maps a key to the class name of the started component, or else its action, or
        // null if nothing was started.
        String[][] keys = {
                {"1", Intent.ACTION_MAIN},
                {"2", Settings.ACTION_ACCESSIBILITY_SETTINGS},
                {"3", null},
                {"8", Settings.ACTION_LOCATION_SOURCE_SETTINGS},
                {"11", Settings.ACTION_AIRPLANE_MODE_SETTINGS},
                {"16", Settings.ACTION_ACCESSIBILITY_SETTINGS},
                {"22", Settings.ACTION_ACCESSIBILITY_SETTINGS},
                {"23", "com.android.settings.Settings$DataUsageSummaryActivity"},
                {"21", ScreenCaptureActivity.class.getName()}};
        for (String[] key : keys) {
            // The key goes into slot 1, which is child 0 of the main panel.
            AppSettings.getInstance(app).setMainItem(1, 2, key[0]);
            ((ViewGroup) openMenu().findViewById(R.id.layout_main)).getChildAt(0).performClick();
            idle(0);
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(key[1], started == null ? null
                    : started.getComponent() != null ? started.getComponent().getClassName() : started.getAction());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // Key "21" leaves the dot hidden; every other key here brings it back.
            assertEquals(!key[0].equals("21"), Windows.dot(app) != null);
        }
    }

    @Test
    public void keysThatStayInTheMenuToggleAndShowTheNewStateOnTheKey() {
        // Slots 1 to 6 take these keys, so child i holds keys[i].
        String[] keys = {"4", "7", "9", "10", "20", "24"};
        AppSettings settings = AppSettings.getInstance(app);
        for (int i = 0; i < keys.length; i++) {
            settings.setMainItem(i + 1, 2, keys[i]);
        }
        // The flash feature is declared so the flashlight toggle can be exercised.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        ViewGroup main = openMenu().findViewById(R.id.layout_main);
        // Per key, the icon after the first tap and then after the second, so each toggle ends
        // where it started.
        int[][] icons = {
                {R.drawable.ic_signal_wifi_off, R.drawable.ic_signal_wifi_on},
                {R.drawable.ic_bluetooth_enabled, R.drawable.set_bluetooth},
                {R.drawable.ic_rotation_enable, R.drawable.ic_screen_lock_portrait_white_18dp},
                {R.drawable.ic_flashlight_72_white, R.drawable.ic_flashlight_72_grey}};
        for (int i = 0; i < icons.length; i++) {
            for (int icon : icons[i]) {
                main.getChildAt(i).performClick();
                ImageView image = (ImageView) ((ViewGroup) main.getChildAt(i)).getChildAt(0);
                assertEquals(icon, shadowOf(image.getDrawable()).getCreatedFromResId());
            }
        }
        // The rotation key's title shows the state left by its second tap.
        assertEquals("Portrait", title(main.getChildAt(2)));

        main.getChildAt(4).performClick();
        // The toast comes after a delay; 400 ms is enough for it.
        idle(400);
        assertEquals("Memory is already clean", ShadowToast.getTextOfLatestToast());
        // The camera key starts the capture but leaves the menu open with the dot hidden.
        main.getChildAt(5).performClick();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, nextActivity().getAction());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(Windows.dot(app));
    }

    @Test
    public void panelsFollowTheSizesAndEmptyOrGoneSlotsAreInert() {
        AppSettings settings = AppSettings.getInstance(app);
        // The main panel shows 3 keys and the device panel 2.
        settings.setPanelItemSize(3);
        settings.setSettingItemSize(2);
        // An emptied slot shows a blank title and does nothing when tapped.
        settings.setMainItem(3, 2, null);
        // Key "5" is the sound key, the default in slot 3.
        settings.setMainItem(1, 2, "5");
        settings.setSettingItem(2, 2, null);
        // Favourite 1 names an app that is not installed.
        PreferenceStore.getInstance(app).putInt("favor_item_type1", 1);
        PreferenceStore.getInstance(app).putString("favor_item_data1", "gone.app:gone.app.Main");
        MenuView menu = openMenu();
        ViewGroup main = menu.findViewById(R.id.layout_main);
        assertEquals(3, main.getChildCount());
        assertEquals(2, ((ViewGroup) menu.findViewById(R.id.layout_setting)).getChildCount());
        assertEquals("", title(main.getChildAt(2)));
        // The sound key refreshes both panels, passing over their blank slots.
        main.getChildAt(0).performClick();
        assertEquals("Vibrate", title(main.getChildAt(0)));
        main.getChildAt(2).performClick();
        // The empty slot starts nothing and leaves the menu open.
        assertNull(nextActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        GridView favourites = openFavourites(menu);
        assertEquals(8, favourites.getAdapter().getCount());
        favourites.getChildAt(3).performClick();
        idle(500);
        assertEquals(View.VISIBLE, main.getVisibility());
        assertEquals(View.GONE, favourites.getVisibility());
    }

    /** Taps the dot; by default a single tap opens the menu. */
    private MenuView openMenu() {
        View dot = Windows.dot(app);
        long t = SystemClock.uptimeMillis();
        dot.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 250, 0));
        dot.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 250, 0));
        // The menu is shown through the main looper, so time must pass before the dialog exists.
        idle(500);
        // The menu view is the first child of the dialog's content.
        return (MenuView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    private GridView openFavourites(MenuView menu) {
        ((ViewGroup) menu.findViewById(R.id.layout_main)).getChildAt(1).performClick();
        idle(500);
        return menu.findViewById(R.id.key_favor);
    }

    private Intent nextActivity() {
        // Each call takes the next started activity off the queue, so a later check never sees an
        // earlier launch; null if none.
        return shadowOf(app).getNextStartedActivity();
    }

    private static String title(View key) {
        // A key holds its icon as child 0 and its title as child 1.
        return ((TextView) ((ViewGroup) key).getChildAt(1)).getText().toString();
    }

    private static void idle(long millis) {
        // Runs the main-looper tasks due within the given time and advances the clock by it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
