/*
 * An accessibility service that turns start intents carrying one of four custom actions into
 * global actions: back, the power dialog, the notification shade and quick settings. Each action
 * first checks the platform version and shows a toast instead when the device is too old.
 * Accessibility events and interrupts are ignored, so these actions are triggered only through
 * onStartCommand.
 */
package com.tordabex.easytouch2.service;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.os.Build;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Toast;

public class MyAccessibilityService extends AccessibilityService {
    public static final String TAG = MyAccessibilityService.class.getSimpleName();
    /**
     * Holds this instance for use as the toast context.
     */
    private AccessibilityService service = this;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The four checks are separate if statements, but an action string can equal at most one
        // of them, so at most one global action runs per intent.
        if(intent != null && intent.getAction() != null) {
            if(intent.getAction().equals("com.tordabex.easytouch2_ACTION_BACK")) {
                //only support >= Api version 16
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    Toast.makeText(service, "Just support android 4.1 or above", Toast.LENGTH_SHORT).show();
                } else {
                    performGlobalAction(GLOBAL_ACTION_BACK);
                }
            }
            if(intent.getAction().equals("com.tordabex.easytouch2_ACTION_POWER")) {
                //only support >= Api version 21
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                    Toast.makeText(service, "Just support android 5.0 or above", Toast.LENGTH_SHORT).show();
                } else {
                    performGlobalAction(GLOBAL_ACTION_POWER_DIALOG);
                }
            }
            if(intent.getAction().equals("com.tordabex.easytouch2_ACTION_NOTIFICATION")) {
                //only support >= Api version 16
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    Toast.makeText(service, "Just support android 4.1 or above", Toast.LENGTH_SHORT).show();
                } else {
                    performGlobalAction(GLOBAL_ACTION_NOTIFICATIONS);
                }
            }
            if(intent.getAction().equals("com.tordabex.easytouch2_ACTION_QUICK_SETTING")) {
                //only support >= Api version 16
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    Toast.makeText(service, "Just support android 4.1 or above", Toast.LENGTH_SHORT).show();
                } else {
                    performGlobalAction(GLOBAL_ACTION_QUICK_SETTINGS);
                }
            }
        }else {
            // A null intent or null action falls through to the default result; every other intent
            // returns START_STICKY.
            return super.onStartCommand(intent, flags, startId);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {

    }

    @Override
    protected void onServiceConnected() {

    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }



}
