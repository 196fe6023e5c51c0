/*
 * Checks, under Robolectric, that app startup replaces the serif, monospace and sans-serif default
 * typefaces with bundled Roboto fonts and sets a CrashHandler as the default uncaught-exception
 * handler. The singletons are cleared first so nothing from an earlier test's application remains.
 */
package com.tordabex.easytouch2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;

import com.tordabex.easytouch2.utils.CrashHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTypeface;

@RunWith(RobolectricTestRunner.class)
public class EasyTouchApplicationTest {

    @Before
    public void setUp() {
        Singletons.reset();
    }

    /**
     * Reads the family name that Robolectric's typeface shadow recorded; the asserts below expect
     * it to hold the asset path.
     */
    private static String font(Typeface typeface) {
        return ((ShadowTypeface) Shadow.extract(typeface)).getFontDescription().getFamilyName();
    }

    @Test
    public void startOverridesFontsAndInstallsCrashHandler() {
        // The runner creates the application before the test body, so its startup has already run
        // by this point.
        assertTrue(RuntimeEnvironment.getApplication() instanceof EasyTouchApplication);
        assertEquals("fonts/Roboto-Bold.ttf", font(Typeface.SERIF));
        assertEquals("fonts/Roboto-Medium.ttf", font(Typeface.MONOSPACE));
        assertEquals("fonts/Roboto-Regular.ttf", font(Typeface.SANS_SERIF));
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
    }
}
