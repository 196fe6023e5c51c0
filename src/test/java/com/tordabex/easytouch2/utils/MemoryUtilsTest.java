/*
 * Pins the pixel helpers: dp conversion at hdpi, resolution of a wanted size against a measure
 * spec, and gravity-based offsets on each axis.
 */
package com.tordabex.easytouch2.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.Gravity;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MemoryUtilsTest {

    @Test
    @Config(qualifiers = "hdpi")
    public void dpToPxRoundsAtDensityAndPassesOddInputs() {
        Context context = RuntimeEnvironment.getApplication();
        // hdpi scales by 1.5, so 10 dp gives 15, and 3 dp gives 4.5, which rounds to 5.
        assertEquals(15, MemoryUtils.dpToPx(10, context));
        assertEquals(5, MemoryUtils.dpToPx(3, context));
        // A negative input comes back unchanged rather than scaled to -6, and a null context also
        // returns the input as it is.
        assertEquals(-4, MemoryUtils.dpToPx(-4, context));
        assertEquals(10, MemoryUtils.dpToPx(10, null));
    }

    @Test
    public void sizesAndOffsetsFollowSpecAndGravity() {
        // AT_MOST caps the wanted size at the spec size, EXACTLY forces the spec size, and
        // UNSPECIFIED returns the wanted size.
        assertEquals(300, MemoryUtils.resolveSize(MeasureSpec.makeMeasureSpec(300, MeasureSpec.AT_MOST), 400));
        assertEquals(200, MemoryUtils.resolveSize(MeasureSpec.makeMeasureSpec(300, MeasureSpec.AT_MOST), 200));
        assertEquals(300, MemoryUtils.resolveSize(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), 200));
        assertEquals(400, MemoryUtils.resolveSize(MeasureSpec.makeMeasureSpec(300, MeasureSpec.UNSPECIFIED), 400));

        // Each offset reads only its own axis of the gravity.
        assertEquals(70, MemoryUtils.horizontalOffset(Gravity.LEFT | Gravity.BOTTOM, 100, 30));
        assertEquals(30, MemoryUtils.horizontalOffset(Gravity.RIGHT | Gravity.TOP, 100, 30));
        assertEquals(40, MemoryUtils.horizontalOffset(Gravity.CENTER, 100, 80));
        // The vertical offset follows the same pattern: TOP gives 70 and BOTTOM gives 30 for the
        // same sizes.
        assertEquals(70, MemoryUtils.verticalOffset(Gravity.TOP | Gravity.RIGHT, 100, 30));
        assertEquals(30, MemoryUtils.verticalOffset(Gravity.BOTTOM | Gravity.LEFT, 100, 30));
        assertEquals(60, MemoryUtils.verticalOffset(Gravity.CENTER, 100, 30));
    }
}
