/*
 * Drives ShortcutAction's static entry points in a Robolectric host. press builds a type-2 key
 * from a string value and calls performAction, or performPanelAction when the value starts with
 * "p". item rebuilds the panel item for a value so its title and icon can be checked against the
 * ringer, brightness, Wi-Fi, Bluetooth, location and camera state that a press changed. Side
 * effects are read back from shadows: each started activity or service is popped once per press,
 * and each toast is read as the latest one. Every test clears the singletons first, so stored
 * state and cached launcher apps start empty.
 */
package com.tordabex.easytouch2.action;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;

import com.tordabex.easytouch.assistivetouch.R;
import com.tordabex.easytouch2.Singletons;
import com.tordabex.easytouch2.activity.SplashActivity;
import com.tordabex.easytouch2.service.MyAccessibilityService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The keys' actions, and their items as built from the stored type and data. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutActionTest {
    /**
     * JUnit makes a new instance for each test, so these fields bind to the application
     * Robolectric created for that test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    @Before
    public void setUp() {
        Singletons.reset();
    }

    @Test
    public void soundModeCyclesAndVolumeDownLowersMusic() {
        AudioManager audio = app.getSystemService(AudioManager.class);
        // Three presses step the ringer from its start through vibrate, silent and back to normal,
        // and the rebuilt item's label and icon must follow each step.
        int[] modes = {AudioManager.RINGER_MODE_VIBRATE, AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_NORMAL};
        String[] labels = {"Vibrate", "Silent", "Ring"};
        int[] icons = {R.drawable.ic_vibrate_selector, R.drawable.ic_silent_selector, R.drawable.ic_ring_selector};
        for (int i = 0; i < modes.length; i++) {
            press("5");
            assertEquals(modes[i], audio.getRingerMode());
            assertItem(labels[i], icons[i], item("5"));
        }
        // Music volume starts at 5 so that one press of "13" can be checked to lower it by exactly
        // one step, to 4.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        press("13");
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void brightnessCyclesAutoTenHundredTwentyFull() {
        // Each press sets the next manual level of 10, 120 and 255, and the started activity
        // carries the same level scaled to 0..1; for example, 120 gives 120/255, about 0.47.
        int[] levels = {10, 120, 255};
        int[] icons = {R.drawable.ic_brightness_low_selector, R.drawable.ic_brightness_medium_selector,
                R.drawable.ic_brightness_hight_selector};
        for (int i = 0; i < levels.length; i++) {
            press("15");
            assertEquals(levels[i], Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, -1));
            assertEquals(levels[i] / 255f, nextActivity().getFloatExtra("brightness value", -1), 0f);
            assertItem("Brightness", icons[i], item("15"));
        }
        // A fourth press switches to automatic mode, starts no activity and shows the auto icon.
        press("15");
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, brightnessMode());
        assertNull(nextActivity());
        assertItem("Brightness", R.drawable.ic_brightness_auto_selector, item("15"));

        // A manual level under 5 is left as it is and the window gets 0.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 4);
        press("15");
        assertEquals(4, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, -1));
        assertEquals(0f, nextActivity().getFloatExtra("brightness value", -1), 0f);
    }

    @Test
    public void accessibilityKeysUseTheServiceWhenOnElseItsSettings() {
        // Each pair holds a press value and the action suffix the service must receive; power is
        // reachable from key 22 and from the panel actions of keys 6 and 22.
        String[][] keys = {{"2", "BACK"}, {"16", "NOTIFICATION"}, {"22", "POWER"},
                {"p6", "POWER"}, {"p22", "POWER"}, {"p16", "QUICK_SETTING"}};
        for (String[] key : keys) {
            // While the service is not enabled, every key shows the same toast and opens the
            // accessibility settings instead.
            press(key[0]);
            assertEquals("Turn on the accessibility service of this app to use this key.",
                    ShadowToast.getTextOfLatestToast());
            assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, nextActivity().getAction());
        }
        // This app's service is listed after another entry and in upper case, so the check must
        // find it among several and ignore case.
        Settings.Secure.putInt(resolver, Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "other/.Service:"
                + (app.getPackageName() + "/" + MyAccessibilityService.class.getName()).toUpperCase());
        for (String[] key : keys) {
            press(key[0]);
            // Once the service is on, each press sends one intent to the service, whose action is
            // the package prefix plus the key's suffix, and starts no activity.
            Intent service = shadowOf(app).getNextStartedService();
            assertEquals(MyAccessibilityService.class.getName(), service.getComponent().getClassName());
            assertEquals("com.tordabex.easytouch2_ACTION_" + key[1], service.getAction());
            assertNull(nextActivity());
        }
    }

    @Test
    public void panelActionsOpenTheMatchingSettingsScreen() {
        // Each panel value is paired with the class of the activity it must start or, for implicit
        // intents, its action; "pa:b" becomes "a:b" and must start nothing.
        String[][] keys = {
                {"p4", WifiManager.ACTION_PICK_WIFI_NETWORK},
                {"p8", Settings.ACTION_LOCATION_SOURCE_SETTINGS},
                {"p7", Settings.ACTION_BLUETOOTH_SETTINGS},
                {"p11", Settings.ACTION_AIRPLANE_MODE_SETTINGS},
                {"p15", Settings.ACTION_DISPLAY_SETTINGS},
                {"p17", Settings.ACTION_SETTINGS},
                {"p23", "com.android.settings.Settings$DataUsageSummaryActivity"},
                {"pa:b", null}};
        for (String[] key : keys) {
            press(key[0]);
            Intent started = nextActivity();
            // Compares the component class when the intent is explicit, otherwise the action, and
            // null when no activity started.
            assertEquals(key[1], started == null ? null
                    : started.getComponent() != null ? started.getComponent().getClassName() : started.getAction());
        }
    }

    @Test
    public void clearMemoryToastsTheFreedMegabytesFromTwentyUp() {
        // Memory info is set only after the press, and the main looper is then advanced 400 ms so
        // the delayed step runs; the toast reports 20, matching the 20 × 1048576 bytes now
        // available.
        press("20");
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 20L * 1048576L;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals("Memory freed: 20 Mb", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void panelItemsShowTheDeviceStateWhenBuilt() {
        // Panel items read the device state when they are built, so the item is rebuilt after
        // every change; the first assert of each pair shows the host's starting state.
        assertItem("Wi-Fi", R.drawable.ic_wifi_enable_selector, item("4"));
        app.getSystemService(WifiManager.class).setWifiEnabled(false);
        assertItem("Wi-Fi", R.drawable.ic_wifi_disable_selector, item("4"));

        assertItem("Bluetooth", R.drawable.ic_bluetooth_disable_selector, item("7"));
        BluetoothAdapter.getDefaultAdapter().enable();
        assertItem("Bluetooth", R.drawable.ic_bluetooth_enable_selector, item("7"));

        assertItem("Location", R.drawable.ic_location_enable_selector, item("8"));
        Settings.Secure.putInt(resolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        assertItem("Location", R.drawable.ic_location_disable_selector, item("8"));

        assertItem("Portrait", R.drawable.ic_rotation_disable_selector, item("9"));
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 1);
        assertItem("Auto rotate", R.drawable.ic_rotate_enable_selector, item("9"));

        assertItem("Airplane mode", R.drawable.ic_airplane_mode_disable_selector, item("11"));
        Settings.System.putInt(resolver, Settings.Global.AIRPLANE_MODE_ON, 1);
        assertItem("Airplane mode", R.drawable.ic_airplane_mode_enable_selector, item("11"));

        // The camera-flash feature is declared so the flashlight key has a torch to drive; two
        // presses turn the item to enabled and back to disabled.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        press("10");
        assertItem("Flashlight", R.drawable.ic_flashlight_enable_selector, item("10"));
        press("10");
        assertItem("Flashlight", R.drawable.ic_flashlight_disable_selector, item("10"));
    }

    @Test
    @Config(shadows = CameraInUse.class)
    public void bluetoothWithoutAdapterAndTorchWithCameraInUseDoNothing() {
        // With no adapter, the Bluetooth item shows disabled and a press must return without
        // throwing.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        assertItem("Bluetooth", R.drawable.ic_bluetooth_disable_selector, item("7"));
        press("7");

        // CameraInUse makes Camera.open throw, so the press shows the failure toast and the item
        // stays disabled.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        press("10");
        assertEquals("Cannot turn on flashlight", ShadowToast.getTextOfLatestToast());
        assertItem("Flashlight", R.drawable.ic_flashlight_disable_selector, item("10"));
    }

    /** Another app holds the camera. */
    @Implements(Camera.class)
    public static class CameraInUse {
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    public void appItemsResolveThroughTheLaunchersAndBadDataGivesNull() {
        // This app value points at the app's own splash activity, so both builders resolve it
        // through the launcher apps to the app's title.
        String app1 = "com.tordabex.easytouch.assistivetouch:" + SplashActivity.class.getName();
        assertEquals("Assistive Touch", ShortcutAction.createPanelItem(app, 1, app1).getTitle());
        assertEquals("Assistive Touch", ShortcutAction.createSettingItem(app, 1, app1).getTitle());
        // A value without exactly one colon, an app that is not installed, or an empty type-2
        // value each make both builders return null.
        String[][] bad = {{"1", "no.colon"}, {"1", "a:b:c"}, {"1", "gone.app:gone.app.Main"}, {"2", ""}};
        for (String[] item : bad) {
            assertNull(ShortcutAction.createPanelItem(app, Integer.parseInt(item[0]), item[1]));
            assertNull(ShortcutAction.createSettingItem(app, Integer.parseInt(item[0]), item[1]));
        }
        // Settings screens show fixed icons whatever the state; an id without one keeps set_back.
        assertItem("Wi-Fi", R.drawable.ic_signal_wifi_off, ShortcutAction.createSettingItem(app, 2, "4"));
        assertItem("", R.drawable.set_back, ShortcutAction.createSettingItem(app, 2, "19"));
    }

    /** Taps a key with the given value; "p6" long-presses key 6, which runs its panel action. */
    private void press(String value) {
        // The actions read only the type and value; every "p" is stripped from the value, so "p6"
        // reaches key 6.
        ShortcutAction key = new ShortcutAction("", null, 2, value.replace("p", ""));
        if (value.startsWith("p")) {
            ShortcutAction.performPanelAction(app, 0, key);
        } else {
            ShortcutAction.performAction(app, null, 0, key);
        }
    }

    private ShortcutAction item(String value) {
        // Builds the item anew on each call, so it reflects the state at that moment.
        return ShortcutAction.createPanelItem(app, 2, value);
    }

    private int brightnessMode() {
        return Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, -1);
    }

    /**
     * Pops the next started activity; each call consumes one, and a call returns null when nothing
     * more was started.
     */
    private Intent nextActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Icons are compared by the resource id the drawable was created from, as recorded by
     * Robolectric's shadow.
     */
    private static void assertItem(String label, int icon, ShortcutAction item) {
        assertEquals(label, item.getTitle());
        assertEquals(icon, shadowOf(item.getIcon()).getCreatedFromResId());
    }
}
