/*
 * Runs once at app startup. It replaces the SERIF, MONOSPACE and SANS_SERIF typefaces with bundled
 * Roboto fonts and installs the crash handler. On devices below Android 5.0 (Lollipop) it also
 * saves in AppSettings whether the device is rooted, and asks for root access when it is.
 */
package com.tordabex.easytouch2;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import com.tordabex.easytouch.assistivetouch.R;
import com.tordabex.easytouch2.utils.AppSettings;
import com.tordabex.easytouch2.utils.CrashHandler;
import com.tordabex.easytouch2.utils.FontLoader;
import com.tordabex.easytouch2.utils.RootChecker;

public class EasyTouchApplication extends Application {
    private static final String TAG = EasyTouchApplication.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        //init font
        FontLoader.overrideFont(getApplicationContext(),"SERIF","fonts/Roboto-Bold.ttf");
        FontLoader.overrideFont(getApplicationContext(),"MONOSPACE","fonts/Roboto-Medium.ttf");
        FontLoader.overrideFont(getApplicationContext(),"SANS_SERIF","fonts/Roboto-Regular.ttf");

        //init handlercrash
        CrashHandler.init(this);
        // The root check runs only below Lollipop. On newer releases startup never writes the root
        // flag.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            boolean isRooted = RootChecker.isRooted(this);
            AppSettings appSettings = AppSettings.getInstance(this);
            appSettings.setRootEnabled(isRooted);
            if (!isRooted) {
                // Without root, the tip string is only logged and no root request is made.
                Log.e(TAG, getResources().getString(R.string.no_root_tip));
            } else {
                RootChecker.requestRootAccess();
            }
        }
    }
}
