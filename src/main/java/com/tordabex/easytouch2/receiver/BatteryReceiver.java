/*
 * Reacts to power-cable broadcasts. When the charging-display setting is on and power is
 * connected, it opens the lock screen activity in a new task that is kept out of recents.
 * Disconnect broadcasts are received but do nothing.
 */
package com.tordabex.easytouch2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tordabex.easytouch2.activity.LockScreenActivity;
import com.tordabex.easytouch2.utils.AppSettings;

public class BatteryReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent) {
        if(AppSettings.getInstance(context.getApplicationContext()).isShowBatteryCharging()){
            if(intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)){
                Intent showAnimationDockChargingIntent = new Intent(context.getApplicationContext(),
                        LockScreenActivity.class);
                // NEW_TASK is required because a receiver's context has no activity task to launch
                // into. CLEAR_TOP clears any activities above an existing instance.
                showAnimationDockChargingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                	| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(showAnimationDockChargingIntent);
            } else if(intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED)){
            }
        }
    }
}
