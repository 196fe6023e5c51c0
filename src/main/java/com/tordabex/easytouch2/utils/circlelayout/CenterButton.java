/*
 * A FrameLayout that can clip all of its drawing, children included, to a circle. With
 * clipOutLines off, draw behaves as normal. With it on, each draw builds a circle of clipRadius
 * around (centerX, centerY) and clips the canvas to it before drawing. centerX and centerY default
 * to 0.
 */
package com.tordabex.easytouch2.utils.circlelayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CenterButton extends FrameLayout {


    boolean clipOutLines;

    float centerX, centerY, clipRadius;
    private Path clipPath;

    public CenterButton(Context context) {
        super(context);
        initClipPath();
    }

    public CenterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClipPath();
    }

    public CenterButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initClipPath();
    }

    private void initClipPath(){
        clipPath = new Path();
        clipOutLines = false;
    }

    public void setClipOutLines(boolean clipOutLines){
        this.clipOutLines = clipOutLines;
    }

    /**
     * invalidate redraws at once with the new radius, while setClipOutLines only takes effect on
     * the next draw.
     */
    public void setClipRadius(float clipRadius){
        this.clipRadius = clipRadius;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        if(!clipOutLines){
            super.draw(canvas);
        }else{
            // Restoring to the saved count removes the clip, so content drawn later on the same
            // canvas is not clipped.
            int saveCount = canvas.save();
            clipPath.reset();
            clipPath.addCircle(centerX, centerY, clipRadius, Path.Direction.CW);//add circle
            canvas.clipPath(clipPath);//set the clip
            super.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }
}
