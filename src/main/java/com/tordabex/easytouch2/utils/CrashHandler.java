/*
 * A process-wide uncaught-exception handler. A lazily created singleton installs itself as the
 * default handler when constructed and keeps the previous default. init must be called with a
 * context before any crash, because restartApp uses that context. Since isIgnorable returns true
 * for every throwable, each uncaught exception schedules the service start action one second later
 * and then kills the process.
 */
package com.tordabex.easytouch2.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

public class CrashHandler implements Thread.UncaughtExceptionHandler
{
    private static CrashHandler instance;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;
    
    static Object lock = new Object();
    
    private CrashHandler()
    {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        
        Thread.setDefaultUncaughtExceptionHandler(this);
    }
    
    private static CrashHandler getInstance()
    {
        // The lock makes concurrent first calls create a single instance, so the default handler
        // is replaced only once.
        synchronized(lock)
        {
            if(instance == null)
            {
                instance = new CrashHandler();
            }
        }
        
        return instance;
    }
    
    public static void init(Context context)
    {
        getInstance().setContext(context);
    }
    
    private void setContext(Context context)
    {
        this.context = context;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex)
    {
        if(!isIgnorable(ex) && defaultHandler != null)
        {
            defaultHandler.uncaughtException(thread, ex);
        }
        else
        {
              restartApp();
              
            // The alarm is held by the system, so it still fires after this process is killed.
            Process.killProcess(Process.myPid());
            System.exit(10);
        }
    }
    
    private boolean isIgnorable(Throwable ex)
    {
    	return true;
    }

    private void restartApp() {
        AlarmManager alarmManager = (AlarmManager) context.getApplicationContext().getSystemService(
                Context.ALARM_SERVICE);
        Intent i = new Intent("com.tordabex.easytouch.assistivetouch.assistive_start_action");
        // FLAG_CANCEL_CURRENT cancels any earlier pending intent for request code 0 and creates a
        // new one.
        PendingIntent pIntent = PendingIntent.getService(context.getApplicationContext(), 0,
                i, PendingIntent.FLAG_CANCEL_CURRENT);

        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() +
                1000, pIntent);
    }
}
