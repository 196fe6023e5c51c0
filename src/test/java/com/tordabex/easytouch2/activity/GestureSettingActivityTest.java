/*
 * Robolectric tests that drive the gesture settings screen from end to end. Tapping a row starts
 * the picker activity for a result, and the test builds the picker from that same intent. It then
 * clicks a grid cell or finishes the picker, and hands the picker's result back to the settings
 * screen by hand. After that the tests check the stored ShortcutAction and the row caption. They
 * also start MainAppService and feed synthetic touches to its floating dot, to see the chosen
 * action happen. Each test starts from Singletons.reset(), so a gesture stored by one test cannot
 * change the defaults another test expects.
 */
package com.tordabex.easytouch2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.tordabex.easytouch.assistivetouch.R;
import com.tordabex.easytouch2.Singletons;
import com.tordabex.easytouch2.Windows;
import com.tordabex.easytouch2.action.ShortcutAction;
import com.tordabex.easytouch2.service.MainAppService;
import com.tordabex.easytouch2.utils.AppSettings;
import com.tordabex.easytouch2.view.TouchDotView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GestureSettingActivityTest {
    private Application app;
    private GestureSettingActivity activity;

    @Before
    public void setUp() {
        Singletons.reset();
        app = RuntimeEnvironment.getApplication();
        // setup() runs the full create, start and resume sequence, so the rows are laid out and
        // respond to clicks.
        activity = Robolectric.buildActivity(GestureSettingActivity.class).setup().get();
    }

    private String label(int id) {
        // Reads the current caption of a row's content view; the cast assumes the id names a
        // TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the gesture row and picks the grid cell at position (or cancels when it is -1). */
    private GridView pick(int row, int requestCode, int position) {
        // The row click must call startActivityForResult. The request code asserted next ties each
        // row to the code the caller passes in: 1 for one tap, 2 for double tap, 3 for long press.
        activity.findViewById(row).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Intent request = started.intent;
        assertEquals(requestCode, started.requestCode);
        assertEquals(PickUpGestureActivity.class.getName(), request.getComponent().getClassName());
        // Builds the picker from the exact request intent, so any extras the settings screen put
        // in it reach the picker.
        Activity picker = Robolectric.buildActivity(PickUpGestureActivity.class, request).setup().get();
        // The grid is taken as the first child of the content frame.
        GridView grid = (GridView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // A negative position means cancel: finishing without setting a result leaves the picker's
        // default result code, as when a user backs out.
        if (position < 0) {
            picker.finish();
        } else {
            // The position is passed as both position and id. performItemClick with a null view
            // still reaches the grid's item click listener.
            grid.performItemClick(null, position, position);
        }
        // Robolectric does not route results between activities, so the picker's code and intent
        // are delivered here by hand. This is what makes the settings screen store and relabel the
        // gesture.
        shadowOf(activity).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return grid;
    }

    private TouchDotView startDot(Intent intent) {
        Robolectric.buildService(MainAppService.class, intent).create().startCommand(0, 1);
        // Idle the main looper so work the service posts, such as adding the dot window, is done
        // before the dot is looked up. Windows.dot gives null once the dot is hidden.
        ShadowLooper.idleMainLooper();
        return Windows.dot(app);
    }

    private TouchDotView startDot() {
        return startDot(new Intent(app, MainAppService.class)
                .setAction("com.tordabex.easytouch.assistivetouch.assistive_start_action"));
    }

    private static void touch(View view, int action, long downTime, long eventTime) {
        // Every event lands at (10, 10) with no meta state, a point inside the dot.
        MotionEvent event = MotionEvent.obtain(downTime, eventTime, action, 10, 10, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void doubleTap(View view) {
        // Uses the uptime clock, the one MotionEvent times and gesture timeouts are measured
        // against.
        long t = SystemClock.uptimeMillis();
        // Two taps 100 ms apart, each held 50 ms, fall inside the double-tap window, so the dot
        // sees one double tap rather than two single taps.
        touch(view, MotionEvent.ACTION_DOWN, t, t);
        touch(view, MotionEvent.ACTION_UP, t, t + 50);
        touch(view, MotionEvent.ACTION_DOWN, t + 100, t + 100);
        touch(view, MotionEvent.ACTION_UP, t + 100, t + 150);
        // One second of idling lets the pending tap timeout callbacks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void longPress(View view) {
        long t = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, t, t);
        // A down with no up, followed by a second of idling, passes the long-press timeout, so the
        // long-press handler fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void pickedDoubleTapIsStoredLabelledAndDoneByTheDot() {
        pick(R.id.rl_double_click, 2, 3); // none, open menu, hide icon, then HOME
        assertEquals(activity.getString(R.string.item_home_setting), label(R.id.txt_double_click_content));
        ShortcutAction stored = AppSettings.getInstance(app).getDoubleTouchAction();
        // Type 2 is the type every picker cell after "none" has, as the last test checks.
        assertEquals(2, stored.getType());
        assertEquals(String.valueOf(ShortcutAction.HOME), stored.getValue());

        TouchDotView dot = startDot();
        // Drops activities started while the dot came up, so the next started activity is the one
        // the double tap caused.
        shadowOf(app).clearNextStartedActivities();
        doubleTap(dot);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void defaultsOpenTheMenuAndHideTheDotIntoANotificationThatBringsItBack() {
        // With nothing picked, the captions show the defaults: open panel, recent, hide icon.
        assertEquals(activity.getString(R.string.item_open_panel), label(R.id.txt_one_click_content));
        assertEquals(activity.getString(R.string.item_recent), label(R.id.txt_double_click_content));
        assertEquals(activity.getString(R.string.item_hide_icon), label(R.id.txt_long_press_content));

        TouchDotView dot = startDot();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // The default long press removes the dot window and posts a notification under the
        // service's own notification id.
        longPress(dot);
        assertNull(Windows.dot(app));
        Notification hidden = shadowOf(notifications).getNotification(MainAppService.notificationId);
        assertEquals(activity.getString(R.string.touch_dot_is_here_title),
                hidden.extras.getString(Notification.EXTRA_TITLE));
        // getSavedIntent reads back the intent held by the notification's PendingIntent, so the
        // test can replay it as a service start.
        Intent back = shadowOf(hidden.contentIntent).getSavedIntent();
        assertNotNull(startDot(back.setClass(app, MainAppService.class)));

        // A single tap with nothing after it is confirmed after one second. The default one-tap
        // action then shows the panel dialog, and the dot stays off screen while it is open.
        long t = SystemClock.uptimeMillis();
        touch(dot, MotionEvent.ACTION_DOWN, t, t);
        touch(dot, MotionEvent.ACTION_UP, t, t + 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(Windows.dot(app));
    }

    @Test
    public void gesturePickerOffersOpenAndHideAndNoneOrCancelLeaveTheDotAlone() {
        // Position 0 is "none", which is stored as the value "0".
        GridView grid = pick(R.id.rl_long_press, 3, 0);
        assertEquals(activity.getString(R.string.item_none), label(R.id.txt_long_press_content));
        assertEquals("0", AppSettings.getInstance(app).getLongPressAction().getValue());
        // Items 1 and 2 are checked by value. The loop then requires every later item to be of
        // type 2.
        ShortcutAction open = (ShortcutAction) grid.getAdapter().getItem(1);
        ShortcutAction hide = (ShortcutAction) grid.getAdapter().getItem(2);
        assertEquals(2, open.getType());
        assertEquals("25", open.getValue());
        assertEquals("26", hide.getValue());
        for (int i = 3; i < grid.getAdapter().getCount(); i++) {
            assertEquals(2, ((ShortcutAction) grid.getAdapter().getItem(i)).getType());
        }

        // Cancelling the one-tap picker leaves both the caption and the stored value at the
        // default.
        pick(R.id.rl_one_click, 1, -1);
        assertEquals(activity.getString(R.string.item_open_panel), label(R.id.txt_one_click_content));
        assertEquals("25", AppSettings.getInstance(app).getOneTouchAction().getValue());

        TouchDotView dot = startDot();
        // With long press set to none, a long press leaves the same dot in place.
        longPress(dot);
        assertEquals(dot, Windows.dot(app));
        // Still the service's own notification, not the hidden dot's.
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class))
                .getNotification(MainAppService.notificationId);
        assertEquals(activity.getString(R.string.str_notification_foreground_title),
                shown.extras.getString(Notification.EXTRA_TITLE));
    }
}
