/*
 * Checks that the floating-icon settings screen stores size and transparency from its two seek
 * bars and asks MainAppService to refresh the dot. Service intents the app queues are run by hand
 * through Robolectric's service controller, in queue order, so the dot window appears and updates
 * as it would on a device. Windows.dot then reads the icon back from the window manager.
 */
package com.tordabex.easytouch2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.tordabex.easytouch.assistivetouch.R;
import com.tordabex.easytouch2.Singletons;
import com.tordabex.easytouch2.Windows;
import com.tordabex.easytouch2.service.MainAppService;
import com.tordabex.easytouch2.utils.AppSettings;
import com.tordabex.easytouch2.utils.MemoryUtils;
import com.tordabex.easytouch2.view.TouchDotView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FloatIconSettingActivityTest {
    private static final String REFRESH = "ccom.assistant.easytouch.assistivetouch.assistive_refreshicon_action";
    private static final String START = "com.tordabex.easytouch.assistivetouch.assistive_start_action";
    private Application app;
    private AppSettings settings;

    @Before
    public void setUp() {
        Singletons.reset();
        app = RuntimeEnvironment.getApplication();
        settings = AppSettings.getInstance(app);
    }

    /** Runs every service intent the app sent, in order, as the host would. */
    private void runStartedServices() {
        // Pops until the queue is empty, so a start queued before a refresh is handled first.
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Robolectric.buildService(MainAppService.class, intent).create().startCommand(0, 1);
        }
    }

    private ImageView dotIcon() {
        return Windows.dot(app).findViewById(R.id.top_view_icon);
    }

    private SeekBar[] open() {
        FloatIconSettingActivity activity = Robolectric.buildActivity(FloatIconSettingActivity.class).setup().get();
        return new SeekBar[] {(SeekBar) activity.findViewById(R.id.seekbar_size), (SeekBar) activity.findViewById(R.id.seekbar_alpha)};
    }

    @Test
    public void seekBarsStoreSizeAndAlphaAndTheDotIsRefreshed() {
        // A stored size of 60 shows as progress 25, an offset of 35; the next test's progress of 0
        // stores 35 by the same offset.
        settings.setTouchDotSize(60);
        app.startService(new Intent(app, MainAppService.class).setAction(START));
        runStartedServices();
        SeekBar[] bars = open();
        assertEquals(25, bars[0].getProgress());
        assertEquals(195, bars[1].getProgress());

        // Progress 30 stores size 65, and transparency progress 75 stores 100.
        bars[0].setProgress(30);
        bars[1].setProgress(75);
        assertEquals(65, settings.getTouchDotSize());
        assertEquals(100, settings.getTouchDotTransparency());
        // Each bar change queues the refresh action; peeking leaves it in the queue for
        // runStartedServices.
        assertEquals(REFRESH, shadowOf(app).peekNextStartedService().getAction());
        runStartedServices();
        ImageView icon = dotIcon();
        // The refreshed dot's icon takes the stored size converted to pixels and the stored alpha.
        assertEquals(MemoryUtils.dpToPx(65, app), icon.getLayoutParams().width);
        assertEquals(100, icon.getImageAlpha());
    }

    @Test
    public void withTheDotOffMovingABarStartsTheServiceBeforeTheRefresh() {
        // With the dot off, opening the screen starts no service; the first bar move queues a
        // start ahead of the refresh.
        settings.setAssistiveEnabled(false);
        SeekBar[] bars = open();
        assertNull(shadowOf(app).peekNextStartedService());
        bars[0].setProgress(0);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(START, start.getAction());
        assertEquals(REFRESH, shadowOf(app).peekNextStartedService().getAction());
        // The start intent has already been popped, so it is run by hand before the refresh still
        // in the queue.
        Robolectric.buildService(MainAppService.class, start).create().startCommand(0, 1);
        runStartedServices();
        assertTrue(settings.isAssistiveEnabled());
        assertEquals(MemoryUtils.dpToPx(35, app), dotIcon().getLayoutParams().width);
    }
}
