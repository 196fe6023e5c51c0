/*
 * A Drawable that fills one path shaped by a CirclePosition: a whole circle, or a wedge of radius
 * size anchored at the center, an edge midpoint or a corner of the bounds. The path is rebuilt
 * whenever the bounds, position or size change. Intrinsic size comes from the position: size 50
 * gives 100×100 for CENTER but 50×100 for RIGHT.
 */
package com.tordabex.easytouch2.utils.circlelayout;

import android.annotation.TargetApi;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;

public class CircleDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CirclePosition position;
    private int size;
    /**
     * Stays null until setBounds, setPosition or setSize first builds it.
     */
    private Path path = null;

    public CircleDrawable(CirclePosition position, int size, int backgroundColor) {
        this.position = position;
        this.size = size;
        paint.setColor(backgroundColor);
    }

    public void setPosition(CirclePosition position) {
        this.position = position;
        // updatePath reuses the current bounds, so the new shape applies without another setBounds
        // call.
        updatePath();
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
        updatePath();
    }

    public int getColor() {
        return paint.getColor();
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        buildPath(left, top, right, bottom);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // TRANSLUCENT because a wedge leaves part of the bounds uncovered and the color may carry
        // alpha.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return position.widthFor(size);
    }

    @Override
    public int getIntrinsicHeight() {
        return position.heightFor(size);
    }

    @Override

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void getOutline(Outline outline) {
        // A convex path becomes the outline itself, for shadows and clipping. Otherwise the
        // default Drawable outline is used.
        if (path != null && path.isConvex()) {
            outline.setConvexPath(path);
        } else {
            super.getOutline(outline);
        }
    }

    protected void updatePath() {
        Rect bounds = getBounds();
        buildPath(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    protected void buildPath(int left, int top, int right, int bottom) {
        path = position.buildArcPath(size, left, top, right, bottom);
    }
}
