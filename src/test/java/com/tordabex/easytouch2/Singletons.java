package com.tordabex.easytouch2;

import com.tordabex.easytouch2.utils.AppSettings;
import com.tordabex.easytouch2.utils.MemoryUtils;
import com.tordabex.easytouch2.utils.preferences.PreferenceStore;
import com.tordabex.easytouch2.view.TouchDotManager;

import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;

/**
 * Robolectric keeps statics between tests, so the app's process singletons, which hold the
 * previous test's application, and the cached launcher apps are dropped before each test.
 */
public final class Singletons {
    private Singletons() {
    }

    public static void reset() {
        // Each class must keep a static field named exactly "instance"; renaming it fails every
        // test's set-up with an AssertionError.
        for (Class<?> type : new Class<?>[] {AppSettings.class, PreferenceStore.class, TouchDotManager.class}) {
            try {
                Field field = type.getDeclaredField("instance");
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        // Dropped so that a test never sees launcher apps looked up under an earlier test's
        // application.
        ReflectionHelpers.setStaticField(MemoryUtils.class, "launcherActivities", null);
    }
}
