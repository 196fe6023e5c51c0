package com.tordabex.easytouch2.utils;

import android.content.Context;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * Root detection and root shell commands, used before Lollipop where screenshots need the
 * screencap binary run as root.
 */
public class RootChecker {
    private static final String TAG = RootChecker.class.getSimpleName();

    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su"
    };

    private static RootChecker instance = null;

    public static synchronized RootChecker getInstance() {
        if (instance == null) {
            instance = new RootChecker();
        }
        return instance;
    }

    /**
     * True when an su binary is present on one of the usual paths. This says the device is rooted,
     * not that this app has been granted root.
     */
    public static boolean isRooted(Context context) {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens an su shell and leaves it at once, which makes the root manager ask the user to grant
     * this app root. It waits for the shell to end.
     */
    public static void requestRootAccess() {
        try {
            Process process = Runtime.getRuntime().exec("su");
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            os.writeBytes("exit\n");
            os.flush();
            process.waitFor();
        } catch (IOException | InterruptedException e) {
            Log.e(TAG, "Root request failed", e);
        }
    }

    /**
     * Runs the command as root through su -c and waits for it to finish. A failure is logged.
     */
    public void runCommand(String command) {
        try {
            Process process = Runtime.getRuntime().exec(new String[]{"su", "-c", command});
            process.waitFor();
        } catch (IOException | InterruptedException e) {
            Log.e(TAG, "Root command failed: " + command, e);
        }
    }
}
