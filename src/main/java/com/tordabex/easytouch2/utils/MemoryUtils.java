package com.tordabex.easytouch2.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * Static helpers for view sizing, device state and circle geometry. The only state is one cached
 * list of launcher activities.
 */
public class MemoryUtils {

    /**
     * The view must already have layout params, because they are read and changed in place. Both
     * sides get the same dp size converted to pixels.
     */
    public static void setViewDpSize(Context context, ImageView imageView, int size){
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = dpToPx(size, context);
        layoutParams.width = dpToPx(size, context);
        imageView.setLayoutParams(layoutParams);
    }

    public static boolean isEmpty(String input) {
        return input == null || input.equals("");
    }

    public static String getCurrentTimestamp() {
        // A new formatter on each call keeps SimpleDateFormat state unshared between threads. It
        // uses hyphen-separated fields from year to second in the default time zone.
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        return s.format(Calendar.getInstance().getTime());
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 1.5 gives (int)(15 + 0.5) = 15, and 3 dp gives
     * (int)(4.5 + 0.5) = 5. A null context or a negative dp is returned unchanged.
     */
    public static int dpToPx(int dp, Context context) {
        if(context != null && dp >= 0) {
            float density = context.getResources().getDisplayMetrics().density;
            return (int) (Math.abs(dp) * density + 0.5F);
        }
        return dp;
    }

    /**
     * Takes the second whitespace field of the first line of /proc/meminfo, in kB, as bytes. If
     * the file cannot be read, it returns -1.
     */
    public static long getTotalMemory() {
        String firstLine;
        String[] fields;
        long totalMemory = -1;
        try {
            BufferedReader reader = new BufferedReader(
                    new FileReader("/proc/meminfo"), 8192);
            firstLine = reader.readLine();//meminfo
            fields = firstLine.split("\\s+");
            // Multiplying by 1024L makes the product a long, so large values do not wrap:
            // "MemTotal: 2048000 kB" gives 2048000 * 1024 = 2097152000.
            totalMemory = Integer.parseInt(fields[1]) * 1024L;
            reader.close();

        } catch (IOException e) {
            return -1;
        }

        return totalMemory;
    }

    /**
     * This is the available memory in bytes as ActivityManager reports it, not derived from
     * /proc/meminfo.
     */
    public static long getAvailableMemory(Context context) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        return mi.availMem;
    }

    public static boolean isLocationEnabled(Context context) {

        int locationMode = 0;
        String locationProviders;
        boolean isEnabled;

        // From KitKat on, one LOCATION_MODE setting decides. If the setting is missing,
        // locationMode stays 0, equal to LOCATION_MODE_OFF, so location reads as disabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            isEnabled = locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            // Before KitKat, location counts as on only when the allowed-providers string is
            // non-empty; null counts as off.
            locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            isEnabled = !TextUtils.isEmpty(locationProviders);
        }
        return isEnabled;
    }

    public static boolean isNetworkConnected(Context context) {

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo data_net = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // If no network info is returned for the mobile network, the result is false.
        return data_net != null && data_net.isConnected();
    }

    /**
     * Toggles recent apps through the hidden status bar service via reflection. Any failure, such
     * as a missing class, missing method or denied call, is swallowed, so the call may do nothing.
     */
    public static void toggleRecentApps() {
        try {
            Class serviceManager = Class.forName("android.os.ServiceManager");
            Method getService = serviceManager.getMethod("getService", new Class[]{String.class});
            IBinder service = (IBinder) getService.invoke(serviceManager, new Object[]{"statusbar"});
            Class statusBarClass = Class.forName("com.android.internal.statusbar.IStatusBarService");
            // Relies on the first nested class of IStatusBarService providing both asInterface and
            // toggleRecentApps.
            Class sbtClass = statusBarClass.getClasses()[0];
            Method asInterface = sbtClass.getMethod("asInterface", new Class[]{IBinder.class});
            Object sbbService = asInterface.invoke(null, new Object[]{service});
            Method toggleRecentApps = sbtClass.getMethod("toggleRecentApps", new Class[0]);
            toggleRecentApps.invoke(sbbService, new Object[0]);
        } catch (Exception ignored) {
        }
    }

    /**
     * Filled on the first call and never refreshed, so apps installed or removed afterwards are
     * not reflected.
     */
    private static List<ResolveInfo> launcherActivities = null;

    /**
     * The packageManager argument is used only on the first call; later calls return the cached
     * list.
     */
    public static List<ResolveInfo> getLauncherActivities(PackageManager packageManager) {
        if (launcherActivities == null) {
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            launcherActivities = packageManager.queryIntentActivities(mainIntent, 0);
        }
        return launcherActivities;
    }

    /**
     * Matches on activity class name alone, so the first entry wins if two packages share a name.
     * Returns null when nothing matches.
     */
    public static ResolveInfo findLauncherActivity(PackageManager packageManager, String name) {
        for (ResolveInfo info : getLauncherActivities(packageManager)) {
            if (info.activityInfo.name.equals(name))
                return info;
        }
        return null;
    }

    /**
     * AT_MOST caps desiredSize at the spec's size, EXACTLY takes the spec's size, and UNSPECIFIED
     * keeps desiredSize. For example, AT_MOST 300 with desiredSize 400 gives 300.
     */
    public static int resolveSize(int measureSpec, int desiredSize) {
        int result;
        switch (View.MeasureSpec.getMode(measureSpec)) {
            case View.MeasureSpec.AT_MOST:
                result = Math.min(desiredSize, View.MeasureSpec.getSize(measureSpec));
                break;
            case View.MeasureSpec.EXACTLY:
                result = View.MeasureSpec.getSize(measureSpec);
                break;
            default:
                result = desiredSize;
                break;
        }
        return result;
    }

    /**
     * Return the X-coordinate for a polar (radius, angle) pair.
     *
     * @param radius Polar radius.
     * @param angle  Polar angle, specified in degrees.
     * @return The X-coordinate.
     */
    public static float polarX(float radius, float angle) {
        // Angle 0 points along +x; polarX(10, 60) is 5.
        return (float) ((double) radius * Math.cos(Math.toRadians(angle)));
    }

    /**
     * Return the Y-coordinate for a polar (radius, angle) pair.
     *
     * @param radius Polar radius.
     * @param angle  Polar angle, specified in degrees.
     * @return The Y-coordinate.
     */
    public static float polarY(float radius, float angle) {
        // Screen y grows downward, so positive angles turn clockwise on screen; polarY(10, 90) is
        // 10, pointing down.
        return (float) ((double) radius * Math.sin(Math.toRadians(angle)));
    }

    /**
     * Calculate a horizontal extent for a box of innerWidth inside outerWidth,
     * depending on the horizontal part of gravity.
     *
     * @param gravity     Gravity flags; only the horizontal part is used.
     * @param outerWidth  Width, in pixels, of the parent's box.
     * @param innerWidth  Width, in pixels, of the child's box.
     * @return int extent in x, in pixels.
     */
    public static int horizontalOffset(int gravity, int outerWidth, int innerWidth) {
        // With outer 100 and inner 30, LEFT gives 70, RIGHT gives 30, and any other horizontal
        // gravity gives min(30, 70) * 2 = 60.
        int offset = innerWidth;
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) {
            offset = outerWidth - innerWidth;
        } else if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) != Gravity.RIGHT) {
            offset = Math.min(innerWidth, outerWidth - innerWidth) * 2;
        }
        return offset;
    }

    /**
     * Calculate a vertical extent for a box of innerHeight inside outerHeight,
     * depending on the vertical part of gravity.
     *
     * @param gravity     Gravity flags; only the vertical part is used.
     * @param outerHeight Height, in pixels, of the parent's box.
     * @param innerHeight Height, in pixels, of the child's box.
     * @return int extent in y, in pixels.
     */
    public static int verticalOffset(int gravity, int outerHeight, int innerHeight) {
        int offset = innerHeight;
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) {
            offset = outerHeight - innerHeight;
        } else if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) != Gravity.BOTTOM) {
            offset = Math.min(innerHeight, outerHeight - innerHeight) * 2;
        }
        return offset;
    }
}
