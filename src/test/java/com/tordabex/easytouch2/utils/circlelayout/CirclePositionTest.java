/*
 * Checks how CirclePosition maps an absolute gravity to one of nine positions, and the geometry
 * each position gives. The geometry covers the start angle of each item, the anchor point in a
 * box, and the width and height needed for a radius. It also checks the horizontal offset for a
 * radius and an angle.
 */
package com.tordabex.easytouch2.utils.circlelayout;

import static com.tordabex.easytouch2.utils.circlelayout.CirclePosition.*;
import static org.junit.Assert.assertEquals;

import android.graphics.Point;
import android.view.Gravity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CirclePositionTest {

    @Test
    public void gravityPicksRowAndColumn() {
        int[] gravities = {Gravity.TOP | Gravity.LEFT, Gravity.TOP, Gravity.TOP | Gravity.RIGHT, Gravity.LEFT,
                Gravity.CENTER, Gravity.RIGHT, Gravity.BOTTOM | Gravity.LEFT, Gravity.BOTTOM, Gravity.BOTTOM | Gravity.RIGHT};
        CirclePosition[] positions = {TOP_LEFT, TOP, TOP_RIGHT, LEFT, CENTER, RIGHT, BOTTOM_LEFT, BOTTOM, BOTTOM_RIGHT};
        for (int i = 0; i < gravities.length; i++) {
            // toAbsoluteGravity runs first, so fromGravity sees only LEFT and RIGHT, never START
            // and END.
            assertEquals(positions[i], fromGravity(GravityUtils.toAbsoluteGravity(gravities[i], View.LAYOUT_DIRECTION_LTR)));
        }
        // START and END follow the layout direction.
        assertEquals(TOP_RIGHT, fromGravity(GravityUtils.toAbsoluteGravity(Gravity.TOP | Gravity.START, View.LAYOUT_DIRECTION_RTL)));
        assertEquals(BOTTOM_LEFT, fromGravity(GravityUtils.toAbsoluteGravity(Gravity.BOTTOM | Gravity.END, View.LAYOUT_DIRECTION_RTL)));
    }

    @Test
    public void anglesAnchorsAndSizesFollowThePosition() {
        // TOP_LEFT spans a quarter circle, so three items get 30 degrees each, starting half a
        // slot in at 15, then 45, then 75.
        float per = TOP_LEFT.anglePerItem(3);
        assertEquals(15f, TOP_LEFT.itemStartAngle(0, per), 1e-4f);
        assertEquals(75f, TOP_LEFT.itemStartAngle(2, per), 1e-4f);
        // A full circle has no half-slot offset.
        assertEquals(450f, CENTER.itemStartAngle(1, CENTER.anglePerItem(4)), 1e-4f);

        // Anchors for a 10 by 50 box at the origin: CENTER is its middle, RIGHT the middle of its
        // right edge, and BOTTOM the middle of its bottom edge.
        assertEquals(new Point(5, 25), CENTER.getAnchorPoint(0, 0, 10, 50));
        assertEquals(new Point(10, 25), RIGHT.getAnchorPoint(0, 0, 10, 50));
        assertEquals(new Point(5, 50), BOTTOM.getAnchorPoint(0, 0, 10, 50));
        // A full circle needs twice the radius across. RIGHT is one radius wide and two high, and
        // TOP is one radius high.
        assertEquals(200, CENTER.widthFor(100));
        assertEquals(100, RIGHT.widthFor(100));
        assertEquals(200, RIGHT.heightFor(100));
        assertEquals(100, TOP.heightFor(100));

        // The horizontal part of a 100 radius at 45 degrees is about 70.7, which rounds to 71.
        assertEquals(71, offsetX(100, 45));
    }
}
