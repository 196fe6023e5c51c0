/*
 * Draws an HSV color picker as a square view: a cached hue/saturation disc sits in the middle,
 * inside a ring. The ring's left half is filled with the current color, and its right half is a
 * gradient that selects value. All color state is the three-element hsv array: touches write into
 * it and call invalidate, onDraw reads it, getColor and setColor convert it, and the save/restore
 * pair carries it across recreation. The radii, paths and disc bitmap are all computed in
 * onSizeChanged, so a draw can only follow a size assignment.
 */
package com.tordabex.easytouch2.activity.colorpicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;

public class ColorWheelView extends View {
    private final int smallStep = 2;
    private final int mediumStep = 5;
    private final int largeStep = 10;
    private final int tinyStep = 4;
    /**
     * Hue is in degrees 0..360, saturation and value are in 0..1; the default is white (no
     * saturation, full value).
     */
    private float[] hsv = new float[]{0, 0, 1};
    private int wheelRadius, discGap, margin, triangleLength, ringThickness, innerRadius, outerRadius;
    private RectF outerRect, innerRect, indicatorRect;
    private Bitmap wheelBitmap;
    private Paint linePaint, satPaint, huePaint, indicatorPaint, trianglePaint, bitmapPaint;
    private Matrix rotationMatrix;
    private Path huePath, satPath, trianglePath;

    public ColorWheelView(Context context) {
        super(context);
        initPaints();
    }

    private void initPaints(){
        indicatorPaint = new Paint();
        indicatorPaint.setStyle(Paint.Style.STROKE);
        indicatorPaint.setStrokeWidth(2);
        indicatorPaint.setARGB(128, 0, 0, 0);

        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2);

        trianglePaint = new Paint();

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);
        satPaint = new Paint();
        satPaint.setAntiAlias(true);
        satPaint.setDither(true);

        huePaint = new Paint();
        huePaint.setAntiAlias(true);

        huePath = new Path();
        satPath = new Path();
        trianglePath = new Path();

        outerRect = new RectF();
        innerRect = new RectF();
        indicatorRect = new RectF();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses only the sizes, not the modes, and keeps the smaller one: offered 280 by 500, the
        // view becomes 280 by 280.
        int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        setMeasuredDimension(size, size);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas c) {
        int x = getWidth() / 2;
        int y = getHeight() / 2;

        // The bitmap is a square the size of the disc's diameter, so offsetting it by wheelRadius
        // centers it on the view.
        c.drawBitmap(wheelBitmap, x - wheelRadius, y - wheelRadius, null);

        huePaint.setColor(Color.HSVToColor(hsv));
        c.drawPath(huePath, huePaint);

        // Value is forced to 1 so that the gradient always ends at the pure hue, whatever the
        // current value is.
        float[] fullValue = new float[]{hsv[0], hsv[1], 1};
        SweepGradient sg = new SweepGradient(x, y,
                new int[]{0xFF000000, Color.HSVToColor(fullValue), 0xFFFFFFFF}, null);
        // Three colors with no positions sit at the start, middle and end of the sweep. The sweep
        // starts at 3 o'clock and runs clockwise; rotated by 270 it starts at 12. The right half
        // then runs from black at the top to the full-value color at the bottom, matching value 0
        // at the top and 1 at the bottom in onTouchEvent.
        sg.setLocalMatrix(rotationMatrix);
        satPaint.setShader(sg);

        c.drawPath(satPath, satPaint);

        // The indicator's diameter is 7.5% of the disc radius, about 8.7 px when wheelRadius is
        // 116.
        float indicatorSize = 0.075f * wheelRadius;
        float angleRad = (float) Math.toRadians(hsv[0]);
        // The disc has hue 180 at 3 o'clock, so the angle is negated back: hue 180 with saturation
        // 1 gives -cos(pi) = 1, a point wheelRadius to the right of center. Saturation scales the
        // distance from the center.
        int indicatorX = (int) (-Math.cos(angleRad) * hsv[1] * wheelRadius) + x;
        int indicatorY = (int) (-Math.sin(angleRad) * hsv[1] * wheelRadius) + y;
        int left = (int) (indicatorX - indicatorSize / 2);
        int top = (int) (indicatorY - indicatorSize / 2);

        indicatorRect.set(left, top, left + indicatorSize, top + indicatorSize);
        c.drawOval(indicatorRect, indicatorPaint);

        // The gray level is 1 - value, so the marker is white over the dark top of the gradient
        // and black at its bright bottom.
        linePaint.setColor(Color.HSVToColor(new float[]{0, 0, 1 - hsv[2]}));
        // Maps value 0, 0.5 and 1 to angles -pi/2, 0 and pi/2: the top, 3 o'clock and bottom of
        // the right half.
        double angle = (hsv[2] - 0.5f) * Math.PI;
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        c.drawLine(x + cos * innerRadius, y + sin * innerRadius, x + cos * outerRadius, + y + sin * outerRadius, linePaint);

        // triangleLength is 4% of the width in integer math, so it is 0 below a width of 25 and
        // the pointer is skipped.
        if (triangleLength > 0) {
            drawPointer(c);
        }
    }


    /**
     * Builds a triangle whose tip touches the ring's outer edge at the value angle and whose base
     * lies triangleLength further out. It fills the triangle with the current color and then
     * outlines it in black, setting the style and color anew on each call.
     */
    private void drawPointer(Canvas canvas) {
        float centerX = getWidth() / 2;
        float centerY = getHeight() / 2;

        double angle = (hsv[2] - 0.5F) * Math.PI;
        // the pointer's tip spreads by this angle to each side
        double angle1 = angle + 0.032724923474893676;
        double angle2 = angle - 0.032724923474893676;

        double outerX = Math.cos(angle) * outerRadius;
        double outerY = Math.sin(angle) * outerRadius;

        double x1 = Math.cos(angle1) * (outerRadius + triangleLength);
        double y1 = Math.sin(angle1) * (outerRadius + triangleLength);

        double x2 = Math.cos(angle2) * (outerRadius + triangleLength);
        double y2 = Math.sin(angle2) * (outerRadius + triangleLength);

        trianglePath.reset();
        trianglePath.moveTo((float) outerX + centerX, (float) outerY + centerY);
        trianglePath.lineTo((float) x1 + centerX, (float) y1 + centerY);
        trianglePath.lineTo((float) x2 + centerX, (float) y2 + centerY);
        trianglePath.lineTo((float) outerX + centerX, (float) outerY + centerY);

        trianglePaint.setColor(Color.HSVToColor(hsv));
        trianglePaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(trianglePath, trianglePaint);
        trianglePaint.setStyle(Paint.Style.STROKE);
        trianglePaint.setStrokeJoin(Paint.Join.ROUND);
        trianglePaint.setColor(Color.BLACK);
        canvas.drawPath(trianglePath, trianglePaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        int x = w / 2;
        int y = h / 2;

        // All sizes scale with width. For w = 400: discGap 20, margin 8, triangleLength 16,
        // ringThickness 40, outerRadius 176, innerRadius 136, wheelRadius 116. discGap is the space
        // between the ring and the disc.
        discGap = w * 5 / 100;

        margin = w * 2 / 100;
        triangleLength = w * 4 / 100;
        ringThickness = w * 10 / 100;
        outerRadius = w / 2 - margin - triangleLength;
        innerRadius = outerRadius - ringThickness;
        wheelRadius = innerRadius - discGap;

        outerRect.set(x - outerRadius, y - outerRadius, x + outerRadius, y + outerRadius);
        innerRect.set(x - innerRadius, y - innerRadius, x + innerRadius, y + innerRadius);

        // The bitmap is rebuilt on every size change; onDraw draws it without a check, so it must
        // exist before the first draw.
        wheelBitmap = createWheelBitmap(wheelRadius * 2, wheelRadius * 2);

        rotationMatrix = new Matrix();
        rotationMatrix.preRotate(270,w/2,h/2); // gradient starts at the top ("East"->"North")

        // Left half of the ring, filled with the current color. Both paths are rebuilt for the
        // new size.
        huePath.reset();
        satPath.reset();
        // The outer arc runs counterclockwise from 12 through 9 to 6, and the inner arc returns
        // from 6 through 9 to 12. arcTo joins the ends with straight lines, which closes the band.
        huePath.arcTo(outerRect, 270, -180);
        huePath.arcTo(innerRect, 90, 180);

        // This is the mirror image through 3 o'clock, giving the right half that the value
        // gradient paints.
        satPath.arcTo(outerRect, 270, 180);
        satPath.arcTo(innerRect, 90, -180);
    }

    private Bitmap createWheelBitmap(int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        final int n = 13; // 13 color stops, the last one closes the circle
        int colors[] = new int[n];
        float hsv[] = new float[]{0, 1, 1};
        for (int i = 0; i < colors.length; i++) {
            // Stops fall every 30 degrees, starting at hue 180: i = 0 gives 180, i = 6 gives 0 and
            // i = 12 gives 180 again. The sweep starts at 3 o'clock, where the atan2 + 180 in
            // onTouchEvent also yields 180.
            hsv[0] = (i * 30 + 180) % 360;
            colors[i] = Color.HSVToColor(hsv);
        }
        colors[n - 1] = colors[0];
        SweepGradient sweep = new SweepGradient(w / 2, h / 2, colors, null);
        // White at the center fades to transparent at the rim. Drawn over the sweep, it whitens
        // the middle, so saturation grows with distance from the center.
        RadialGradient radial = new RadialGradient(w / 2, h / 2, wheelRadius, 0xFFFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);
        ComposeShader compose = new ComposeShader(sweep, radial, PorterDuff.Mode.SRC_OVER);

        bitmapPaint.setShader(compose);
        Canvas c = new Canvas(bitmap);
        c.drawCircle(w / 2, h / 2, wheelRadius, bitmapPaint);

        return bitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Coordinates are taken relative to the view center, with y pointing down as on
                // screen.
                int x = (int) event.getX() - getWidth() / 2;
                int y = (int) event.getY() - getHeight() / 2;
                double d = Math.sqrt(x * x + y * y);
                if (d <= wheelRadius) { // Touch inside the hue/saturation wheel
                    // atan2 returns -180..180 degrees, so adding 180 gives 0..360. With
                    // wheelRadius 116, a touch 58 px right of center gives hue 180 and saturation
                    // 0.5.
                    hsv[0] = (float) (Math.toDegrees(Math.atan2(y, x)) + 180);
                    hsv[1] = Math.max(0f, Math.min(1f, (float) (d / wheelRadius)));
                    invalidate();
                } else if ((int) event.getX() >= getWidth() / 2 && d >= innerRadius) {
                    double angle = Math.atan2(y, x);
                    // On the right half atan2 lies in -pi/2..pi/2, giving value 0 straight up, 0.5
                    // at 3 o'clock and 1 straight down.
                    hsv[2] = (float) Math.max(0, Math.min(1, angle / Math.PI + 0.5));
                    invalidate();
                }
                // Down and move events are always consumed, even when they hit no region, so the
                // rest of the gesture keeps arriving.
                return true;
        }
        return super.onTouchEvent(event);
    }

    public int getColor() {
        return Color.HSVToColor(hsv);
    }

    public void setColor(int color) {
        // Writes into the existing array without calling invalidate; the HSV conversion drops
        // alpha.
        Color.colorToHSV(color, hsv);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putFloatArray("color", hsv);
        state.putParcelable("super", super.onSaveInstanceState());
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // Replaces the array instance with the one saved under the same key.
            hsv = bundle.getFloatArray("color");
            super.onRestoreInstanceState(bundle.getParcelable("super"));
        } else {
            super.onRestoreInstanceState(state);
        }
    }
}
