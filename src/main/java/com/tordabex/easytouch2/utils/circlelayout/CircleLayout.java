package com.tordabex.easytouch2.utils.circlelayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.tordabex.easytouch2.utils.MemoryUtils;

/**
 * Lays its children out evenly on an arc, each centered on its point of the arc. android:gravity
 * picks where the arc's anchor sits in the bounds (default center, a full circle); see
 * CirclePosition. The arc is as large as the bounds allow, and the background is a CircleDrawable
 * of that arc in the colour android:background gives (transparent when there is none).
 */
public class CircleLayout extends ViewGroup {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    /**
     * As written in the layout; START and END are resolved against the layout direction on each
     * measure.
     */
    private int gravity;
    private CirclePosition position;
    private CircleDrawable circleBackground;

    /**
     * Distance from the anchor to the children's centers.
     */
    private int itemRadius;

    public CircleLayout(Context context) {
        super(context);
        init(Gravity.CENTER);
    }

    public CircleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs == null ? Gravity.CENTER : attrs.getAttributeIntValue(ANDROID_NS, "gravity", Gravity.CENTER));
    }

    private void init(int gravity) {
        this.gravity = gravity;
        this.position = CirclePosition.fromGravity(GravityUtils.toAbsoluteGravity(gravity, getLayoutDirection()));

        // A plain colour background is painted on the arc only; any other background is kept.
        Drawable background = getBackground();
        if (background == null || background instanceof ColorDrawable) {
            int color = background == null ? Color.TRANSPARENT : ((ColorDrawable) background).getColor();
            circleBackground = new CircleDrawable(position, 0, color);
            setBackground(circleBackground);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CirclePosition resolved = CirclePosition.fromGravity(GravityUtils.toAbsoluteGravity(gravity, getLayoutDirection()));
        if (resolved != position) {
            position = resolved;
            if (circleBackground != null) {
                circleBackground.setPosition(position);
            }
        }

        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int count = visibleChildCount();
        int extent = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                extent = Math.max(extent, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
            }
        }

        // Wanted size: neighbours' centers one extent apart along the arc (a chord of the slot's
        // angle), plus half an extent beyond the centers.
        int wantedRadius = extent;
        if (count > 0) {
            float slot = Math.min(position.anglePerItem(count), 180f);
            wantedRadius = Math.round(extent / (2 * (float) Math.sin(Math.toRadians(slot / 2))) + extent / 2f);
        }
        int width = MemoryUtils.resolveSize(widthMeasureSpec, position.widthFor(wantedRadius));
        int height = MemoryUtils.resolveSize(heightMeasureSpec, position.heightFor(wantedRadius));

        // widthFor and heightFor give one or two radii, so the largest arc that fits is the size
        // over that factor.
        int outerRadius = Math.min(width / position.widthFor(1), height / position.heightFor(1));
        itemRadius = Math.max(0, outerRadius - extent / 2);
        if (circleBackground != null) {
            circleBackground.setSize(outerRadius);
        }

        // A child whose center lies too near an edge for its size is measured again with only the
        // room it has on both sides of its center.
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            Point center = childCenter(index++, count, width, height);
            int roomX = Math.max(0, MemoryUtils.horizontalOffset(Gravity.CENTER, width, center.x));
            int roomY = Math.max(0, MemoryUtils.verticalOffset(Gravity.CENTER, height, center.y));
            if (child.getMeasuredWidth() > roomX || child.getMeasuredHeight() > roomY) {
                child.measure(
                        MeasureSpec.makeMeasureSpec(Math.min(child.getMeasuredWidth(), roomX), MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(Math.min(child.getMeasuredHeight(), roomY), MeasureSpec.AT_MOST));
            }
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = visibleChildCount();
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            Point center = childCenter(index++, count, r - l, b - t);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            int left = center.x - childWidth / 2;
            int top = center.y - childHeight / 2;
            child.layout(left, top, left + childWidth, top + childHeight);
        }
    }

    /**
     * The center of the index-th of count children, in this view's coordinates: the anchor plus
     * itemRadius at the middle angle of the child's slot.
     */
    private Point childCenter(int index, int count, int width, int height) {
        Point anchor = position.getAnchorPoint(0, 0, width, height);
        float angle = position.itemStartAngle(index, position.anglePerItem(count));
        return new Point(anchor.x + CirclePosition.offsetX(itemRadius, angle),
                anchor.y + CirclePosition.offsetY(itemRadius, angle));
    }

    private int visibleChildCount() {
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != GONE) {
                count++;
            }
        }
        return count;
    }
}
