package com.tordabex.easytouch2.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.gelitenight.waveview.library.WaveView;
import com.tordabex.easytouch.assistivetouch.R;
import com.tordabex.easytouch2.utils.AnimationHelper;
import com.tordabex.easytouch2.utils.MemoryUtils;
import com.tordabex.easytouch2.utils.WaveViewAnimator;

/**
 * The charging screen, shown over the lock screen while "smart charging" is on. It shows the
 * battery level as a percentage and as the water level of an animated wave; a sideways swipe
 * slides it out and closes it.
 */
public class LockScreenActivity extends Activity {

    private View lockScreenLayout;
    private WaveView waveView;
    private TextView levelText;
    private WaveViewAnimator waveAnimator;
    private float downX, downY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_lock_screen);
        lockScreenLayout = findViewById(R.id.lock_screen_layout);
        waveView = (WaveView) findViewById(R.id.wave_battery);
        levelText = (TextView) findViewById(R.id.txt_battery_level);
        waveAnimator = new WaveViewAnimator(waveView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, so the level is current each time the screen is woken.
        showBatteryLevel();
        waveAnimator.startWave();
    }

    @Override
    protected void onPause() {
        waveAnimator.stopWave();
        super.onPause();
    }

    /**
     * Reads the sticky battery intent without registering a real receiver.
     */
    private void showBatteryLevel() {
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        int percent = level * 100 / scale;
        levelText.setText(percent + "%");
        waveView.setWaterLevelRatio(percent / 100f);
    }

    /**
     * A release at least 80 dp sideways from the touch-down, and more sideways than vertical,
     * dismisses the screen in the direction of the swipe.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (Math.abs(dx) >= MemoryUtils.dpToPx(80, this) && Math.abs(dx) > Math.abs(dy)) {
                    slideOut(dx > 0 ? AnimationHelper.SlideDirection.RIGHT : AnimationHelper.SlideDirection.LEFT);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void slideOut(AnimationHelper.SlideDirection direction) {
        Animator animator = AnimationHelper.slideOutAndHide(lockScreenLayout, direction);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }
        });
        animator.start();
    }
}
