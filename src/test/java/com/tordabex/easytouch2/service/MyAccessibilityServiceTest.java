/*
 * Checks that menu keys needing system actions reach the accessibility service and run the
 * matching global action. Each key press is expected to queue a start of the service with an
 * intent. That intent is then replayed into a new service, whose shadow records the global actions
 * it performed. With accessibility switched off in secure settings, the same key must open the
 * accessibility settings screen and start no service.
 */
package com.tordabex.easytouch2.service;

import static android.accessibilityservice.AccessibilityService.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.provider.Settings;

import com.tordabex.easytouch2.Singletons;
import com.tordabex.easytouch2.action.ShortcutAction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyAccessibilityServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Singletons.reset();
    }

    private static ShortcutAction key(int id) {
        // Type 2 with the numeric id as its value is how these tests build a system key.
        return new ShortcutAction("key", (Drawable) null, 2, String.valueOf(id));
    }

    /** The global actions the service runs for the intent. */
    private List<Integer> run(Intent intent) {
        // A fresh service for each intent, so the recorded list holds only that intent's actions.
        MyAccessibilityService service = Robolectric.buildService(MyAccessibilityService.class, intent)
                .create().startCommand(0, 1).get();
        return shadowOf(service).getGlobalActionsPerformed();
    }

    @Test
    public void menuKeysRunGlobalActionsThroughTheService() {
        // The enabled list is split on ':' and compared without regard to case.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "a.b/a.b.C:" + (app.getPackageName() + "/" + MyAccessibilityService.class.getName()).toUpperCase());

        ShortcutAction.performAction(app, null, 0, key(ShortcutAction.SYSBAR_BACK));
        assertEquals(List.of(GLOBAL_ACTION_BACK), run(shadowOf(app).getNextStartedService()));
        ShortcutAction.performAction(app, null, 0, key(ShortcutAction.REBOOT));
        assertEquals(List.of(GLOBAL_ACTION_POWER_DIALOG), run(shadowOf(app).getNextStartedService()));
        // The same quick-settings key gives the notification shade when sent through
        // performAction, but the quick settings panel when sent through performPanelAction.
        ShortcutAction.performAction(app, null, 0, key(ShortcutAction.SHOW_QUICK_SETTING_PANEL));
        assertEquals(List.of(GLOBAL_ACTION_NOTIFICATIONS), run(shadowOf(app).getNextStartedService()));
        ShortcutAction.performPanelAction(app, 0, key(ShortcutAction.SHOW_QUICK_SETTING_PANEL));
        assertEquals(List.of(GLOBAL_ACTION_QUICK_SETTINGS), run(shadowOf(app).getNextStartedService()));
        // An intent with this action runs no global action at all.
        assertEquals(List.of(), run(new Intent("com.tordabex.easytouch2_ACTION_HOME")));

        // With accessibility off the key sends the user to its settings instead.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0);
        ShortcutAction.performAction(app, null, 0, key(ShortcutAction.SYSBAR_BACK));
        // No service start is queued when accessibility is off; only the settings screen is
        // opened.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }
}
