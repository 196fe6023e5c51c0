/*
 * Drives the floating dot that MainAppService shows on a default 320x470 px screen with synthetic
 * touch events. Each test then reads the dot's window layout params, the position AppSettings
 * stores, the icon's alpha, the menu dialog and the service's notification. The main looper's
 * clock moves only when idle is called, so snapping, fading and long-press timers run at those
 * points. Rotation is simulated by changing the resource qualifiers and handing the new
 * configuration to the service.
 */
package com.tordabex.easytouch2.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.tordabex.easytouch2.Singletons;
import com.tordabex.easytouch2.Windows;
import com.tordabex.easytouch2.service.MainAppService;
import com.tordabex.easytouch2.utils.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The dot as the service shows it on the default 320x470 px screen; the dot is 50 px. */
@RunWith(RobolectricTestRunner.class)
public class TouchDotManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainAppService service;
    private TouchDotView dot;

    @Before
    public void setUp() {
        Singletons.reset();
        // Creating and starting the service with its start action puts the dot on screen, which
        // the touch helpers then use.
        service = Robolectric.buildService(MainAppService.class,
                new Intent("com.tordabex.easytouch.assistivetouch.assistive_start_action"))
                .create().startCommand(0, 1).get();
        dot = Windows.dot(app);
    }

    @Test
    public void dragMovesTheDotReleaseSnapsItToAnEdgeThenItFadesAndRotates() {
        drag(200, 100);
        assertPosition(200, 100);
        up(200, 100);
        // Released at x 200, the dot's centre is at 225, right of the 160 midline, so it snaps to
        // 320 - 50 = 270.
        assertPosition(320 - 50, 100);
        AppSettings settings = AppSettings.getInstance(app);
        assertEquals(270, settings.getTouchDotPosX());
        assertEquals(100, settings.getTouchDotPosY());

        ImageView icon = (ImageView) dot.getChildAt(0);
        assertEquals(220, icon.getDrawable().getAlpha());
        idle(2000);
        assertEquals(85, icon.getDrawable().getAlpha());

        rotate("+land");
        // In landscape the screen is 470x320, so the dot stays on the right edge at 420 and y is
        // scaled: 100 * 320 / 470 = 68.
        assertPosition(470 - 50, 100 * 320 / 470);

        // A tap on the dot's centre is no drop: the stored position stays.
        long t = SystemClock.uptimeMillis();
        // The dot now spans x 420..470 and y 68..118, so (445, 93) is its centre.
        dot.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 445, 93, 0));
        dot.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 445, 93, 0));
        // Y is still the portrait 100, so neither the rotation nor the tap rewrote the stored
        // position.
        assertEquals(100, settings.getTouchDotPosY());
    }

    @Test
    public void releaseGoesToTheTopOrBottomBandElseToTheNearerSide() {
        // The last two cases show the midline rule: 135 + 25 = 160 sits on the midline and goes
        // left, while 136 goes right. {250, 400} is past 373 but x is not under 238, so it goes to
        // the nearer right side.
        int[][] cases = {
                // dropped at x, y -> stored x, y
                {100, 20, 100, 0}, // top band: y < 47 and 32 < x < 238
                {100, 374, 100, 420}, // bottom band: y > 470 * 9 / 10 - 50
                {100, 373, 0, 373},
                {20, 20, 0, 20}, // corners go to a side
                {250, 400, 270, 400},
                {135, 200, 0, 200}, // centre at 160: left half
                {136, 200, 270, 200}};
        AppSettings settings = AppSettings.getInstance(app);
        for (int[] c : cases) {
            drag(c[0], c[1]);
            up(c[0], c[1]);
            assertEquals(c[2], settings.getTouchDotPosX());
            assertEquals(c[3], settings.getTouchDotPosY());
        }
    }

    @Test
    public void rotationScalesTheOffsetAlongEachEdge() {
        drag(100, 20);
        up(100, 20);
        rotate("+land");
        assertPosition(100 * 470 / 320, 0);
        rotate("+port");
        // Back in portrait, the offset is scaled from the truncated landscape 146, giving 99
        // rather than the original 100.
        assertPosition(146 * 320 / 470, 0);

        drag(100, 400);
        up(100, 400);
        rotate("+land");
        assertPosition(146, 320 - 50);
        rotate("+port");
        assertPosition(99, 470 - 50);

        rotate("+land");
        // This drop happens in landscape, where the centre at 125 lies left of the 235 midline, so
        // the dot goes to x 0 at y 150.
        drag(100, 150);
        up(100, 150);
        rotate("+port");
        assertPosition(0, 150 * 470 / 320);
    }

    @Test
    public void showAndDismissTearDownWhateverIsOnScreen() {
        TouchDotManager manager = TouchDotManager.getInstance(app);
        manager.show();
        assertNotNull(Windows.dot(app));

        // Opening the menu takes the dot off screen; cancelling the menu brings the dot back once
        // the looper runs.
        manager.showMenuDialog(null, 0, 0);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        assertNull(Windows.dot(app));
        menu.cancel();
        idle(0);
        assertNotNull(Windows.dot(app));

        manager.showMenuDialog(null, 0, 0);
        manager.dismiss();
        idle(0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(Windows.dot(app));

        manager.show();
        longPress();
        assertNull(Windows.dot(app));
        // Holding the dot past the long-press time hides it and posts a notification; show then
        // removes that notification.
        assertEquals("The floating touch is here",
                dotNotification().extras.getString(Notification.EXTRA_TITLE));
        manager.show();
        assertNull(dotNotification());
        assertNotNull(Windows.dot(app));

        longPress();
        manager.dismiss();
        assertNull(dotNotification());
        assertNull(Windows.dot(app));
    }

    private void assertPosition(int x, int y) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) dot.getLayoutParams();
        assertEquals(x, params.x);
        assertEquals(y, params.y);
    }

    /** A finger from well off the dot to where its top-left corner ends at (x, y). */
    private void drag(int x, int y) {
        long t = SystemClock.uptimeMillis();
        dot.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        dot.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + 25, y + 50, 0));
    }

    private void up(int x, int y) {
        long t = SystemClock.uptimeMillis();
        dot.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + 25, y + 50, 0));
        // The 300 ms idle lets the snap after release finish before callers read the position.
        idle(300);
    }

    private void longPress() {
        long t = SystemClock.uptimeMillis();
        // A down event with no up, held for 1000 ms of looper time, so the long-press timer fires.
        dot.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 250, 0));
        idle(1000);
    }

    private void rotate(String qualifiers) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        // The service gets the new configuration directly, so the dot is repositioned for the new
        // screen size.
        service.onConfigurationChanged(app.getResources().getConfiguration());
    }

    private Notification dotNotification() {
        // Null when the service has no notification posted under its id.
        return shadowOf(app.getSystemService(NotificationManager.class))
                .getNotification(MainAppService.notificationId);
    }

    private static void idle(long millis) {
        // Runs every main-looper task that falls due within millis; idle(0) runs only what is
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
