/*
 * Drives the main service through its action intents and checks the dot, the foreground notice and
 * the restart alarm after each one. A single controller is reused, so start, refresh, reload and
 * stop reach the same service instance, each with a rising start id. The order matters: the dot
 * must exist before the refresh, and the menu must be open before the reload. The second test
 * destroys a service while the feature is still enabled and expects a wake-up alarm about one
 * second later that restarts it through the manifest.
 */
package com.tordabex.easytouch2.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.tordabex.easytouch.assistivetouch.R;
import com.tordabex.easytouch2.Singletons;
import com.tordabex.easytouch2.Windows;
import com.tordabex.easytouch2.action.ShortcutAction;
import com.tordabex.easytouch2.activity.SplashActivity;
import com.tordabex.easytouch2.utils.AppSettings;
import com.tordabex.easytouch2.utils.MemoryUtils;
import com.tordabex.easytouch2.utils.preferences.PreferenceStore;
import com.tordabex.easytouch2.view.TouchDotManager;
import com.tordabex.easytouch2.view.TouchDotView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainAppServiceTest {
    /**
     * This is the shared prefix of the start, reload, stop and notify actions; the refresh action
     * uses a separate string that is spelled out in full.
     */
    private static final String PREFIX = "com.tordabex.easytouch.assistivetouch.assistive_";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Singletons.reset();
    }

    /**
     * Builds a new service on each call, so every use gets its own instance with start id 1.
     */
    private ServiceController<MainAppService> start(String action) {
        return Robolectric.buildService(MainAppService.class, new Intent(action)).create().startCommand(0, 1);
    }

    @Test
    public void actionsShowRefreshReloadAndStop() {
        AppSettings settings = AppSettings.getInstance(app);
        settings.setAssistiveEnabled(false);
        // The start action must also switch the enabled setting on, as the check below shows.
        ServiceController<MainAppService> controller = start(PREFIX + "start_action");
        MainAppService service = controller.get();
        assertTrue(settings.isAssistiveEnabled());
        TouchDotView dot = Windows.dot(app);
        assertNotNull(dot);
        Notification foreground = shadowOf(service).getLastForegroundNotification();
        assertEquals(MainAppService.notificationId, shadowOf(service).getLastForegroundNotificationId());
        // FLAG_NO_CLEAR keeps the foreground notice from being cleared by the user, and tapping it
        // opens SplashActivity.
        assertTrue((foreground.flags & Notification.FLAG_NO_CLEAR) != 0);
        assertEquals(SplashActivity.class.getName(),
                shadowOf(foreground.contentIntent).getSavedIntent().getComponent().getClassName());

        // The icon screens store size and transparency, then send the refresh action.
        settings.setTouchDotSize(80);
        settings.setTouchDotTransparency(100);
        // Start id 2 on the same controller; the refresh must apply the size and transparency
        // stored just above.
        controller.withIntent(new Intent("ccom.assistant.easytouch.assistivetouch.assistive_refreshicon_action"))
                .startCommand(0, 2);
        ImageView image = dot.getTouchDotImageView();
        // The size is stored in dp and applied in pixels, so the check converts 80 with the same
        // dpToPx helper.
        assertEquals(MemoryUtils.dpToPx(80, app), image.getLayoutParams().width);
        assertEquals(100, image.getImageAlpha());

        // The app picker stores a favourite and asks for the menu again on the favourites.
        TouchDotManager.getInstance(app).showMenuDialog(null, 0, 0);
        assertNull(Windows.dot(app));
        Dialog menu = ShadowDialog.getLatestDialog();
        // Writes favourite slot 1 directly, with type 2 and value "1", before the reload reads it.
        PreferenceStore.getInstance(app).putInt("favor_item_type1", 2);
        PreferenceStore.getInstance(app).putString("favor_item_data1", "1");
        // The reload must reuse the dialog that is already showing, switch it to the favourites
        // grid and hide its main layout.
        controller.withIntent(new Intent(PREFIX + "reloadpanel_action")).startCommand(0, 3);
        assertTrue(menu.isShowing());
        AdapterView<?> favourites = menu.findViewById(R.id.key_favor);
        assertEquals(View.VISIBLE, favourites.getVisibility());
        assertEquals("1", ((ShortcutAction) favourites.getAdapter().getItem(0)).getValue());
        assertEquals(View.GONE, menu.findViewById(R.id.layout_main).getVisibility());
        menu.dismiss();
        // Dismissing the menu brings the dot back, but only once the main looper has run the
        // posted work.
        ShadowLooper.idleMainLooper();
        assertNotNull(Windows.dot(app));

        // Stop must clear the enabled flag, remove the dot, leave the foreground and stop the
        // service itself.
        controller.withIntent(new Intent(PREFIX + "stop_action")).startCommand(0, 4);
        ShadowLooper.idleMainLooper();
        assertFalse(settings.isAssistiveEnabled());
        assertNull(Windows.dot(app));
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Destroying the service after a stop must schedule no restart, unlike the second test,
        // where the feature is still enabled.
        controller.destroy();
        assertNull(shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm());

        // The dot's "here" notification starts a new service with the notify action.
        start(PREFIX + "notify_action");
        assertTrue(settings.isAssistiveEnabled());
        assertNotNull(Windows.dot(app));
    }

    @Test
    public void destroyedWhileEnabledSchedulesRestart() {
        ServiceController<MainAppService> controller = start(PREFIX + "start_action");
        // Taken before destroy so that the trigger time can be bounded on both sides.
        long before = System.currentTimeMillis();
        controller.destroy();

        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The trigger must fall one second after some instant during destroy: if before is 1000 ms
        // and the later clock read is 1005 ms, any value from 2000 to 2005 passes.
        assertTrue(alarm.getTriggerAtMs() >= before + 1000);
        assertTrue(alarm.getTriggerAtMs() <= System.currentTimeMillis() + 1000);
        // The alarm's PendingIntent starts a service, not an activity or a broadcast.
        assertTrue(shadowOf(alarm.operation).isService());
        // The implicit intent reaches the service through the manifest.
        Intent restart = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(PREFIX + "start_action", restart.getAction());
        assertEquals(1, app.getPackageManager().queryIntentServices(restart, 0).size());
    }
}
