package com.gelitenight.waveview.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the wave view library's WaveView: while shown it fills the view below a sine wave,
 * one wavelength across the width. The shift moves the wave by that fraction of a wavelength, the
 * amplitude is a fraction of the height and the water level is the filled fraction of the height.
 */
public class WaveView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean showWave;
    private float waveShiftRatio;
    private float amplitudeRatio = 0.05f;
    private float waterLevelRatio = 0.5f;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One fixed colour; the library's WaveView draws a behind and a front wave in colours set
        // by setWaveColor.
        paint.setColor(Color.argb(160, 64, 196, 255));
        paint.setStyle(Paint.Style.FILL);
    }

    public void setShowWave(boolean showWave) {
        this.showWave = showWave;
        invalidate();
    }

    public void setWaveShiftRatio(float waveShiftRatio) {
        this.waveShiftRatio = waveShiftRatio;
        invalidate();
    }

    public void setAmplitudeRatio(float amplitudeRatio) {
        this.amplitudeRatio = amplitudeRatio;
        invalidate();
    }

    public void setWaterLevelRatio(float waterLevelRatio) {
        this.waterLevelRatio = waterLevelRatio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (!showWave || width == 0 || height == 0) {
            return;
        }
        float level = height * (1f - waterLevelRatio);
        float amplitude = height * amplitudeRatio;
        path.reset();
        path.moveTo(0, height);
        for (int x = 0; x <= width; x++) {
            double angle = 2 * Math.PI * ((double) x / width + waveShiftRatio);
            path.lineTo(x, level + amplitude * (float) Math.sin(angle));
        }
        path.lineTo(width, height);
        path.close();
        canvas.drawPath(path, paint);
    }
}
