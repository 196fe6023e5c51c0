/*
 * Checks that the boot broadcast turns the assistive feature back on and starts the main service,
 * which then shows the dot. The receiver is called directly, but its manifest registration for
 * BOOT_COMPLETED is checked first.
 */
package com.tordabex.easytouch2.receiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.tordabex.easytouch2.Singletons;
import com.tordabex.easytouch2.Windows;
import com.tordabex.easytouch2.service.MainAppService;
import com.tordabex.easytouch2.service.MainAppServiceTest;
import com.tordabex.easytouch2.utils.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Singletons.reset();
    }

    @Test
    public void bootEnablesAssistiveAndShowsTheDot() {
        // Starting from disabled shows that the receiver itself sets the flag.
        AppSettings.getInstance(app).setAssistiveEnabled(false);
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        // Exactly one receiver in the manifest matches BOOT_COMPLETED, so the system would deliver
        // the broadcast to it.
        assertEquals(1, app.getPackageManager().queryBroadcastReceivers(boot, 0).size());
        new BootReceiver().onReceive(app, boot);

        assertTrue(AppSettings.getInstance(app).isAssistiveEnabled());
        // The receiver only queues a service start; the test replays that intent to run the
        // service.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(MainAppService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(MainAppService.class, start).create().startCommand(0, 1);
        assertNotNull(Windows.dot(app));
    }
}
