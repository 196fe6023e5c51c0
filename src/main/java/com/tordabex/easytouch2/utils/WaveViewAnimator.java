/*
 * Animates a WaveView with two linear animators that repeat forever and run together. One moves
 * waveShiftRatio from 0 to 1 every 1700 ms. The other swings amplitudeRatio from 0.01 to 0.02 and
 * back over 8000 ms each way. The constructor builds the set once, startWave shows the wave and
 * starts it, and stopWave ends it. ObjectAnimator reaches both values by property name, so
 * WaveView needs matching setters.
 */
package com.tordabex.easytouch2.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.gelitenight.waveview.library.WaveView;

import java.util.ArrayList;
import java.util.List;

public class WaveViewAnimator {

    private WaveView waveView;
    private AnimatorSet animatorSet;

    public WaveViewAnimator(WaveView waveView){
        this.waveView = waveView;
        initAnimators();
    }

    public void startWave(){
        waveView.setShowWave(true);
        if(animatorSet != null) {
            animatorSet.start();
        }
    }

    private void initAnimators() {
        List<Animator> animators = new ArrayList<>();

        // horizontal animation.
        // wave waves infinitely.
        final ObjectAnimator waveShiftAnim = ObjectAnimator.ofFloat(
                waveView, "waveShiftRatio", 0f, 1f);
        waveShiftAnim.setRepeatCount(ValueAnimator.INFINITE);
        waveShiftAnim.setDuration(1700);
        waveShiftAnim.setInterpolator(new LinearInterpolator());
        animators.add(waveShiftAnim);

        // amplitude animation.
        // amplitude swings back and forth between 0.01 and 0.02
        final ObjectAnimator waveAmplitudeAnim = ObjectAnimator.ofFloat(
                waveView, "amplitudeRatio", 0.01f, 0.02f);
        waveAmplitudeAnim.setRepeatCount(ValueAnimator.INFINITE);
        // REVERSE makes every second repetition run 0.02 back down to 0.01, so the amplitude never
        // jumps.
        waveAmplitudeAnim.setRepeatMode(ValueAnimator.REVERSE);
        waveAmplitudeAnim.setDuration(8000);
        waveAmplitudeAnim.setInterpolator(new LinearInterpolator());
        animators.add(waveAmplitudeAnim);


        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
    }

    public void stopWave(){
        if(animatorSet != null) {
            animatorSet.end();
        }
    }
}
