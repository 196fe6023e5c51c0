/*
 * A long-running service that owns the floating touch dot. A start intent enables the feature,
 * posts a foreground notification and shows the dot through TouchDotManager; the stop intent
 * reverses this and ends the service. The enabled flag lives in AppSettings, and onDestroy reads
 * it to decide whether to schedule a restart one second later through AlarmManager. A screen-off
 * receiver, registered in onCreate and unregistered in onDestroy, opens the lock screen activity
 * when the charging-display setting is on and the device is charging.
 */
package com.tordabex.easytouch2.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.BatteryManager;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.tordabex.easytouch.assistivetouch.R;
import com.tordabex.easytouch2.activity.LockScreenActivity;
import com.tordabex.easytouch2.activity.SplashActivity;
import com.tordabex.easytouch2.utils.AppSettings;
import com.tordabex.easytouch2.utils.MemoryUtils;
import com.tordabex.easytouch2.view.TouchDotManager;

import java.util.Random;

public class MainAppService extends Service {
    private static final String TAG = MainAppService.class.getSimpleName();

    private AppSettings settings;

    /**
     * nextInt() spans the whole int range, so after adding 1000 the id can be any int, including a
     * negative one. It is drawn once when the class loads and stays fixed after that.
     */
    public static final int notificationId = new Random(System.currentTimeMillis()).nextInt() + 1000;
    private TouchDotManager floatingManager;

    /**
     * Registered at runtime in onCreate, because screen-off broadcasts are delivered only to
     * receivers registered in code, not in the manifest.
     */
    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)){
                if(AppSettings.getInstance(getApplicationContext()).isShowBatteryCharging()){
                    // Battery state is checked at the moment the screen turns off, so the lock
                    // screen appears only if the device is plugged in or charging then.
                    if(isCharging(context.getApplicationContext())){
                        Intent lockIntent = new Intent(context.getApplicationContext(), LockScreenActivity.class);
                        lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS );
                        context.startActivity(lockIntent);
                    }

                }

            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        settings = AppSettings.getInstance(this);
        floatingManager = TouchDotManager.getInstance(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenOffReceiver, filter);

    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // After a START_STICKY restart the system can deliver a null intent; such calls change
        // nothing and return the default result.
        if (intent == null || intent.getAction() == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        String action = intent.getAction();
        // Actions that match none of the branches fall through and still return START_STICKY.
        if(!MemoryUtils.isEmpty(action)){
        if(action.equals("com.tordabex.easytouch.assistivetouch.assistive_start_action")){
            startAssistive();
        }else if(action.equals("com.tordabex.easytouch.assistivetouch.assistive_stop_action")){
            stopAssistive();
        }else if(action.equals("com.tordabex.easytouch.assistivetouch.assistive_notify_action")){
            // The notify action is handled the same way as start: it re-posts the foreground
            // notification and shows the dot again.
            startAssistive();
        }else if(action.equals("ccom.assistant.easytouch.assistivetouch.assistive_refreshicon_action")){
            floatingManager.refreshTouchDot();
        }else if(action.equals("com.tordabex.easytouch.assistivetouch.assistive_reloadpanel_action")){
            // Reloads the menu panel through the manager without touching the enabled flag.
            floatingManager.resumeMenu();
        }}
        // START_STICKY: the system recreates the service after it is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {

        // The flag is still true here only when stopAssistive was not called, because it clears
        // the flag before stopSelf. So a destruction the user did not request schedules the start
        // action one second later.
        if (settings.isAssistiveEnabled()) {
            // restart the service shortly after it is destroyed while still enabled
            AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(
                    Context.ALARM_SERVICE);
            Intent i = new Intent("com.tordabex.easytouch.assistivetouch.assistive_start_action");
            // With request code 0 and FLAG_UPDATE_CURRENT the same pending intent is reused.
            // Setting an alarm with an equal pending intent replaces the earlier alarm, so
            // repeated destroys leave one pending restart.
            PendingIntent pIntent = PendingIntent.getService(getApplicationContext(), 0,
                    i, PendingIntent.FLAG_UPDATE_CURRENT);

            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() +
                    1000, pIntent);
        }
        super.onDestroy();
        unregisterReceiver(screenOffReceiver);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards configuration changes, such as rotation, to the dot manager.
        floatingManager.onConfigurationChanged(newConfig);

    }


    /**
     * Runs for both the start and notify actions. It enters the foreground, records the feature as
     * enabled (onDestroy reads this), then shows the dot.
     */
    public void startAssistive(){
        showForegroundNotification(getString(R.string.str_notification_foreground_content));
        settings.setAssistiveEnabled(true);
        floatingManager.show();
    }

    /**
     * The flag is cleared before stopSelf so the onDestroy that follows does not schedule a
     * restart. stopForeground(true) also removes the notification.
     */
    public void stopAssistive(){
        settings.setAssistiveEnabled(false);
        floatingManager.dismiss();
        stopForeground(true);
        stopSelf();
    }

    /**
     * Builds an ongoing, minimum-priority notification; tapping it opens the splash activity in a
     * fresh task. The launcher icon is scaled to a square whose side is the notification size
     * dimension.
     */
    private void showForegroundNotification( String detail) {
        Intent homeIntent = new Intent(getApplicationContext(), SplashActivity.class);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, homeIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        Notification notification = new NotificationCompat.Builder(this).setContentTitle(getString(R.string.str_notification_foreground_title)).setContentText(detail)
                .setSmallIcon(R.drawable.ic_small_notification)
                .setLargeIcon(Bitmap.createScaledBitmap(bm, (int)getResources().getDimension(R.dimen.size_notification),
                        (int)getResources().getDimension(R.dimen.size_notification), true)).setContentIntent(contentIntent)
                .setPriority(Notification.PRIORITY_MIN).setOngoing(true).build();
        // FLAG_NO_CLEAR keeps the notification from being removed by the clear-all action.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        startForeground(notificationId, notification);
    }

    private boolean isCharging(Context context){
        // Registering a null receiver returns the last sticky ACTION_BATTERY_CHANGED intent
        // without subscribing to updates.
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;
        // How are we charging?
        int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        boolean isUSBCharging = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
        boolean isACCharging = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;

        // True when plugged into USB or AC, or when the status reports charging. For example, a
        // full battery on AC (status full, plugged AC) still counts, while wireless charging
        // counts only through the status.
        return isUSBCharging || isACCharging || isCharging;
    }


}
