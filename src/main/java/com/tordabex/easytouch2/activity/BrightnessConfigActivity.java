/*
 * Short-lived activity that applies the float extra "brightness value" to its own window's
 * screenBrightness. It then finishes itself by posting a Handler message whose what is 1. The
 * static getSystemBrightness reads the system-wide SCREEN_BRIGHTNESS setting instead, falling back
 * to 255 when the setting cannot be read.
 */
package com.tordabex.easytouch2.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.WindowManager;

public class BrightnessConfigActivity extends Activity {

    private Handler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // Only message 1 closes the activity, and it is the only message this class posts.
                if (msg.what==1){
                    finish();
                }
                super.handleMessage(msg);
            }
        };
       // Window screenBrightness runs from 0.0 (dark) to 1.0 (full). A missing extra yields 0.0,
       // so the window goes to the darkest level.
       float brightness = getIntent().getFloatExtra("brightness value",0.0f);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.screenBrightness = brightness;
        getWindow().setAttributes(layoutParams);
        // close the activity shortly after the new brightness is applied
        // The 50 ms delay lets the new window brightness take effect before the activity closes.
        handler.sendMessageDelayed(handler.obtainMessage(1),50);
    }
    public static int getSystemBrightness(Context context) {
        return Settings.System.getInt(context.getApplicationContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }
}
