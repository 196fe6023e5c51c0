/*
 * Tests what opens the charging screen, what it shows and which swipes close it. Battery state is
 * faked with a sticky ACTION_BATTERY_CHANGED broadcast, which anything reading the battery
 * afterwards receives. The screen is opened in two ways: by calling BatteryReceiver directly with
 * power-connected, or by sending screen-off while MainAppService exists. The wave view's drawn
 * values are read from its private fields by reflection. Choreographer is paused, so animation
 * frames advance only with the looper clock, which idle() moves in 50 ms steps.
 */
package com.tordabex.easytouch2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.tordabex.easytouch.assistivetouch.R;
import com.tordabex.easytouch2.Singletons;
import com.tordabex.easytouch2.receiver.BatteryReceiver;
import com.tordabex.easytouch2.service.MainAppService;
import com.tordabex.easytouch2.utils.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LockScreenActivityTest {
    private Application app;

    @Before
    public void setUp() {
        Singletons.reset();
        app = RuntimeEnvironment.getApplication();
        // Animation frames follow the clock, so animations run at their real pace.
        ShadowChoreographer.setPaused(true);
    }

    private void battery(int level, int status, int plugged) {
        // Scale is fixed at 100, so the level reads directly as a percentage: level 42 becomes 42%
        // and a ratio of 0.42.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
    }

    private void swipe(LockScreenActivity activity, float dx, float dy) {
        long now = SystemClock.uptimeMillis();
        // Calls onTouchEvent directly, so only the activity's own gesture handling is tested. The
        // down is at (300, 300) and the up 100 ms later at (300 + dx, 300 + dy); the dismiss
        // decision depends on these deltas.
        activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 300, 0));
        activity.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 300 + dx, 300 + dy, 0));
        // One second of idling lets any closing animation and the finish run.
        idle(1000);
    }

    /** Frames follow the clock, one per step. */
    private void idle(int ms) {
        // Runs in 50 ms steps, rounding up: 1000 ms is 20 steps, 950 is 19, 100 is 2, and 60 would
        // be 2 steps, or 100 ms.
        for (int t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** What the wave view was last told to draw. */
    private float wave(LockScreenActivity activity, String field) {
        // Reads a private field by its name, so renaming that field in the wave view breaks these
        // tests without any compile error.
        return ReflectionHelpers.<Float>getField(activity.findViewById(R.id.wave_battery), field);
    }

    @Test
    public void powerConnectedOpensChargingScreenThatSwipeDismisses() {
        battery(42, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
        // The receiver is called directly rather than through a broadcast.
        new BatteryReceiver().onReceive(app, new Intent(Intent.ACTION_POWER_CONNECTED));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), intent.getComponent().getClassName());
        // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from a context that is not an
        // activity.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class, intent).setup().get();
        assertEquals("42%", ((TextView) activity.findViewById(R.id.txt_battery_level)).getText().toString());
        // Level 42 on scale 100 gives a water level of 0.42.
        assertEquals(0.42f, wave(activity, "waterLevelRatio"), 0.001f);
        assertTrue(ReflectionHelpers.<Boolean>getField(activity.findViewById(R.id.wave_battery), "showWave"));
        // The wave drifts one wavelength per 1.7 s while its amplitude swings within 1-2 %.
        idle(100);
        // Sampled after a 100 ms warm-up. 850 ms later the shift must have grown by 850 / 1700 =
        // 0.5 of a wavelength, within 0.05.
        float shift = wave(activity, "waveShiftRatio");
        idle(850);
        assertEquals(shift + 0.5f, wave(activity, "waveShiftRatio"), 0.05f);
        float amplitude = wave(activity, "amplitudeRatio");
        assertTrue(amplitude > 0.01f && amplitude < 0.02f);

        // 600 px right with 20 px of vertical drift counts as a horizontal dismiss.
        swipe(activity, 600, 20);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shortOrVerticalSwipeKeepsScreenAndLeftSwipeDismisses() {
        battery(80, BatteryManager.BATTERY_STATUS_FULL, 0);
        ActivityController<LockScreenActivity> controller = Robolectric.buildActivity(LockScreenActivity.class).setup();
        LockScreenActivity activity = controller.get();
        // 60 px is too short, and 400 right with 500 down is mostly vertical, so neither swipe
        // finishes the screen.
        swipe(activity, 60, 0);
        swipe(activity, 400, 500);
        assertFalse(activity.isFinishing());
        // The level is read again on resume.
        battery(81, BatteryManager.BATTERY_STATUS_FULL, 0);
        // Pausing and resuming is what makes the screen read the new level of 81.
        controller.pause().resume();
        assertEquals("81%", ((TextView) activity.findViewById(R.id.txt_battery_level)).getText().toString());
        // A 400 px swipe to the left dismisses as well.
        swipe(activity, -400, 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void screenOffOpensChargingScreenOnlyWhileChargingAndEnabled() {
        // Created but never started. The screen-off broadcasts below still reach its receiver.
        Robolectric.buildService(MainAppService.class).create();
        // Each row holds the status, the plug type and whether the screen should open (1) or not
        // (0). Charging opens it even with plug type 0. Full opens it only when plugged into USB
        // or AC, and not on wireless. Discharging never opens it.
        int[][] cases = {
                {BatteryManager.BATTERY_STATUS_DISCHARGING, 0, 0},
                {BatteryManager.BATTERY_STATUS_CHARGING, 0, 1},
                {BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_PLUGGED_USB, 1},
                {BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_PLUGGED_AC, 1},
                {BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_PLUGGED_WIRELESS, 0},
        };
        for (int[] c : cases) {
            battery(50, c[0], c[1]);
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            // Idling lets the registered receiver handle the broadcast before the started activity
            // is read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            // The message "status/plugged" names the row that failed.
            assertEquals(c[0] + "/" + c[1], c[2] == 1, started != null);
            if (started != null) {
                assertEquals(LockScreenActivity.class.getName(), started.getComponent().getClassName());
            }
        }
        new BatteryReceiver().onReceive(app, new Intent(Intent.ACTION_POWER_DISCONNECTED));
        assertNull(shadowOf(app).getNextStartedActivity());

        // With the setting off, neither screen-off while charging nor a power-connected event
        // opens the screen.
        AppSettings.getInstance(app).setShowBatteryCharging(false);
        battery(50, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        new BatteryReceiver().onReceive(app, new Intent(Intent.ACTION_POWER_CONNECTED));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
