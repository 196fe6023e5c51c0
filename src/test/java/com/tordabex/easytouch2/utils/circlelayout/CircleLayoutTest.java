/*
 * Measures and lays out a CircleLayout with one child marked gone, then checks where the visible
 * keys land. With an exact size, each key centre must sit on a circle one outer radius less half a
 * key from the centre, with equal chords between neighbours. With a loose bound, the layout must
 * size itself from the keys. With a bound smaller than a key, the keys must be shrunk to fit.
 */
package com.tordabex.easytouch2.utils.circlelayout;

import static org.junit.Assert.*;

import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CircleLayoutTest {

    /** count keys and a gone one, the third. */
    private static CircleLayout layout(int count, int size, int spec) {
        CircleLayout layout = new CircleLayout(RuntimeEnvironment.getApplication());
        // The loop runs count plus one times, so count 6 makes seven children, six of them
        // visible.
        for (int i = 0; i <= count; i++) {
            View key = new View(layout.getContext());
            key.setVisibility(i == 2 ? View.GONE : View.VISIBLE);
            layout.addView(key, new ViewGroup.LayoutParams(size, size));
        }
        // The same spec is used for both axes, so the layout comes out square.
        layout.measure(spec, spec);
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
        return layout;
    }

    private static double distance(View a, int x, int y) {
        return Math.hypot((a.getLeft() + a.getRight()) / 2.0 - x, (a.getTop() + a.getBottom()) / 2.0 - y);
    }

    private static double apart(View a, View b) {
        return distance(a, (b.getLeft() + b.getRight()) / 2, (b.getTop() + b.getBottom()) / 2);
    }

    @Test
    public void keysSitEvenlyOnACircleAroundTheCentre() {
        CircleLayout layout = layout(6, 40, MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY));
        // Starting from the last child makes the first key's chord check use its neighbour around
        // the circle; the gone child is skipped, so the chain stays among visible keys.
        View previous = layout.getChildAt(6);
        for (int i = 0; i < 7; i++) {
            View key = layout.getChildAt(i);
            if (i != 2) {
                // The outer radius, 150, less half a key; 60 degree chords equal the radius.
                assertEquals(130, distance(key, 150, 150), 1.5);
                assertEquals(130, apart(key, previous), 1.5);
                assertTrue(key.getLeft() >= 0 && key.getRight() <= 300 && key.getTop() >= 0 && key.getBottom() <= 300);
                previous = key;
            }
        }
    }

    @Test
    public void sizeFollowsTheKeysAndTightBoundsShrinkThem() {
        // Wrapped: neighbours a key apart, half a key beyond.
        CircleLayout wrapped = layout(6, 40, MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST));
        // Six 40 px keys with neighbours 40 apart sit on a radius of 40, since a 60 degree chord
        // equals the radius; adding half a key on each side gives 2 × (40 + 20) = 120.
        assertEquals(120, wrapped.getMeasuredWidth());
        assertEquals(120, wrapped.getMeasuredHeight());
        assertEquals(40, apart(wrapped.getChildAt(0), wrapped.getChildAt(1)), 1.5);

        // Count 3 makes four children with child 2 gone, so children 0, 1 and 3 are checked; their
        // 40 px size must shrink to fit within 30.
        CircleLayout small = layout(3, 40, MeasureSpec.makeMeasureSpec(30, MeasureSpec.EXACTLY));
        for (int i : new int[] {0, 1, 3}) {
            View key = small.getChildAt(i);
            assertTrue(key.getMeasuredWidth() <= 30 && key.getMeasuredHeight() <= 30);
            assertTrue(key.getLeft() >= 0 && key.getRight() <= 30);
        }
    }
}
