package com.tordabex.easytouch2.utils.circlelayout;

import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Build;
import android.view.Gravity;

import com.tordabex.easytouch2.utils.MemoryUtils;

/**
 * Where a circular menu sits in its bounds, chosen from gravity. startAngle and sweepAngle are
 * degrees, with 0 along +x and growing clockwise on screen, so each arc stays inside the bounds.
 */
public enum CirclePosition {
    /**
     * Full circle, anchored at the center of the bounds.
     */
    CENTER(270, 360) {
        // CENTER and LEFT draw a full circle instead of the wedge path, so their startAngle
        // affects only item angles.
        @Override
        public Path buildArcPath(int distance, int left, int top, int right, int bottom) {
            Point anchor = getAnchorPoint(left, top, right, bottom);

            Path buffer = new Path();
            buffer.addCircle(anchor.x, anchor.y, distance, Path.Direction.CW);

            return buffer;
        }
    },
    /**
     * Full circle starting at 180 degrees, anchored at the center of the bounds.
     */
    LEFT(180, 360) {
        @Override
        public Path buildArcPath(int distance, int left, int top, int right, int bottom) {
            Point anchor = getAnchorPoint(left, top, right, bottom);

            Path buffer = new Path();
            buffer.addCircle(anchor.x, anchor.y, distance, Path.Direction.CW);

            return buffer;
        }
    },
    /**
     * Half circle anchored at the middle of the right edge.
     */
    RIGHT(90, 180) {
        // The anchor sits at the middle of the right edge. The sweep from 90 through 180 to 270
        // covers the left half. Width is one size unit; height keeps the doubled default.
        @Override
        public Point getAnchorPoint(int left, int top, int right, int bottom) {
            return new Point(right, midpointY(top, bottom));
        }

        @Override
        public int widthFor(int radius) {
            return radius;
        }
    },
    /**
     * Half circle anchored at the middle of the top edge.
     */
    TOP(0, 180) {
        @Override
        public Point getAnchorPoint(int left, int top, int right, int bottom) {
            return new Point(midpointX(left, right), top);
        }

        @Override
        public int heightFor(int radius) {
            return radius;
        }
    },
    /**
     * Quarter circle anchored at the top-left corner.
     */
    TOP_LEFT(0, 90) {
        @Override
        public Point getAnchorPoint(int left, int top, int right, int bottom) {
            return new Point(left, top);
        }

        @Override
        public int widthFor(int radius) {
            return radius;
        }

        @Override
        public int heightFor(int radius) {
            return radius;
        }
    },
    /**
     * Quarter circle anchored at the top-right corner.
     */
    TOP_RIGHT(90, 90) {
        @Override
        public Point getAnchorPoint(int left, int top, int right, int bottom) {
            return new Point(right, top);
        }

        @Override
        public int widthFor(int radius) {
            return radius;
        }

        @Override
        public int heightFor(int radius) {
            return radius;
        }
    },
    /**
     * Half circle anchored at the middle of the bottom edge.
     */
    BOTTOM(180, 180) {
        @Override
        public Point getAnchorPoint(int left, int top, int right, int bottom) {
            return new Point(midpointX(left, right), bottom);
        }

        @Override
        public int heightFor(int radius) {
            return radius;
        }
    },
    /**
     * Quarter circle anchored at the bottom-left corner.
     */
    BOTTOM_LEFT(270, 90) {
        @Override
        public Point getAnchorPoint(int left, int top, int right, int bottom) {
            return new Point(left, bottom);
        }

        @Override
        public int widthFor(int radius) {
            return radius;
        }

        @Override
        public int heightFor(int radius) {
            return radius;
        }
    },
    /**
     * Quarter circle anchored at the bottom-right corner.
     */
    BOTTOM_RIGHT(180, 90) {
        @Override
        public Point getAnchorPoint(int left, int top, int right, int bottom) {
            return new Point(right, bottom);
        }

        @Override
        public int widthFor(int radius) {
            return radius;
        }

        @Override
        public int heightFor(int radius) {
            return radius;
        }
    };

    public final int startAngle;
    public final int sweepAngle;

    CirclePosition(int startAngle, int sweepAngle) {
        this.startAngle = startAngle;
        this.sweepAngle = sweepAngle;
    }


    /**
     * Offsets are rounded to whole pixels: offsetX(100, 45) is 71.
     */
    public static int offsetX(int radius, float angle) {
        return Math.round(MemoryUtils.polarX(radius, angle));
    }

    public static int offsetY(int radius, float angle) {
        return Math.round(MemoryUtils.polarY(radius, angle));
    }

    /**
     * Integer division truncates: (0 + 5) / 2 is 2.
     */
    public static int midpointX(int left, int right) {
        return (left + right) / 2;
    }

    public static int midpointY(int top, int bottom) {
        return (top + bottom) / 2;
    }

    public static int doubled(int size) {
        return size * 2;
    }

    /**
     * The vertical part picks the row and the horizontal part the column; anything else falls to
     * the center. START and END reduce to LEFT and RIGHT under the mask whatever the layout
     * direction, so resolve them with GravityUtils first.
     */
    public static CirclePosition fromGravity(int gravity) {
        CirclePosition position;
        switch ((gravity & Gravity.VERTICAL_GRAVITY_MASK)) {
            case Gravity.TOP:
                position = fromTopGravity(gravity);
                break;

            case Gravity.BOTTOM:
                position = fromBottomGravity(gravity);
                break;

            default:
                position = fromCenterGravity(gravity);
                break;
        }
        return position;
    }

    private static CirclePosition fromTopGravity(int gravity) {
        CirclePosition position;
        switch ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK)) {
            case Gravity.LEFT:
                position = TOP_LEFT;
                break;

            case Gravity.RIGHT:
                position = TOP_RIGHT;
                break;

            default:
                position = TOP;
                break;
        }
        return position;
    }

    private static CirclePosition fromCenterGravity(int gravity) {
        CirclePosition position;
        switch ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK)) {
            case Gravity.LEFT:
                position = LEFT;
                break;

            case Gravity.RIGHT:
                position = RIGHT;
                break;

            default:
                position = CENTER;
                break;
        }
        return position;
    }

    private static CirclePosition fromBottomGravity(int gravity) {
        CirclePosition position;
        switch ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK)) {
            case Gravity.LEFT:
                position = BOTTOM_LEFT;
                break;

            case Gravity.RIGHT:
                position = BOTTOM_RIGHT;
                break;
            default:
                position = BOTTOM;
                break;
        }
        return position;
    }

    /**
     * Returns the middle of each equal slot. For TOP_LEFT with 3 items, anglePerItem is 30, the
     * start is 0 - 15 = -15, and children 0, 1, 2 get 15, 45, 75.
     */
    public float itemStartAngle(int childIndex, float anglePerItem) {
        float centeringOffset = (sweepAngle < 360) ? (anglePerItem / 2) : 0;

        float defaultStart = startAngle - centeringOffset;
        return defaultStart + anglePerItem + (childIndex * anglePerItem);
    }

    /**
     * sweepAngle / 360 is integer division: 1 for a full circle, 0 for any smaller sweep. For
     * TOP_LEFT with 3 items, child 0 gives 15 + 90 - 30 = 75 and child 2 gives 15, the reverse of
     * itemStartAngle.
     */
    public float itemEndAngle(int childIndex, float anglePerItem) {
        float centeringOffset = (sweepAngle < 360) ? (anglePerItem / 2) : 0;

        float defaultStart = startAngle + centeringOffset;
        float adjustment = (sweepAngle / 360) * anglePerItem;
        int slots = 1;
        return defaultStart + sweepAngle - ((childIndex * anglePerItem) + (slots * anglePerItem)) + adjustment;
    }

    /**
     * Float division: 180 over 4 is 45, and a childCount of 0 gives Infinity.
     */
    public float anglePerItem(int childCount) {
        return (float) sweepAngle / childCount;
    }

    /**
     * Builds a wedge: a line from the anchor to the arc start, the arc, then back to the anchor.
     * Only start angles of 0, 90, 180 and 270 are supported; any other value throws.
     */
    public Path buildArcPath(int distance, int left, int top, int right, int bottom) {
        Point anchor = getAnchorPoint(left, top, right, bottom);
        int arcLeft = anchor.x - distance;
        int arcTop = anchor.y - distance;
        int arcRight = anchor.x + distance;
        int arcBottom = anchor.y + distance;
        Path buffer = new Path();
        buffer.moveTo(anchor.x, anchor.y);

        switch (startAngle) {
            case 0:
                buffer.lineTo(arcRight, anchor.y);
                break;

            case 90:
                buffer.lineTo(anchor.x, arcBottom);
                break;

            case 180:
                buffer.lineTo(arcLeft, anchor.y);
                break;

            case 270:
                buffer.lineTo(anchor.x, arcTop);
                break;

            default:
                throw new UnsupportedOperationException();
        }

        // The float overload of arcTo is only available from API 21
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // The true flag makes arcTo begin a new contour at the arc start, which is where the
            // preceding lineTo ended.
            buffer.arcTo(
                    new RectF(arcLeft, arcTop, arcRight, arcBottom),
                    startAngle,
                    sweepAngle,
                    true);
        } else {
            buffer.arcTo(
                    arcLeft,
                    arcTop,
                    arcRight,
                    arcBottom,
                    startAngle,
                    sweepAngle,
                    true);
        }

        // Returning to the anchor makes the filled shape a wedge rather than a chord.
        buffer.lineTo(anchor.x, anchor.y);
        return buffer;
    }

    /**
     * Get the anchor point for the layout, given the bounds of this view.
     *
     * @param left   Bounds of this view, in the same coordinate space as right.
     * @param top    Bounds of this view, in the same coordinate space as bottom.
     * @param right  Bounds of this view, in the same coordinate space as left.
     * @param bottom Bounds of this view, in the same coordinate space as top.
     * @return Anchor point, in the same coordinate space as the bounds.
     */
    public Point getAnchorPoint(int left, int top, int right, int bottom) {
        return new Point(midpointX(left, right), midpointY(top, bottom));
    }

    /**
     * Get the preferred width for a circle of the given size.
     */
    public int widthFor(int radius) {
        // A centered circle spans size on both sides of the anchor, so a size of 100 needs 200.
        return doubled(radius);
    }

    /**
     * Get the preferred height for a circle of the given size.
     */
    public int heightFor(int radius) {
        return doubled(radius);
    }
}
