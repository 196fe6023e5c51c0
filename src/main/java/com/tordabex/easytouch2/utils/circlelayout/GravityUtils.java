/*
 * Turns relative start/end gravity into absolute left/right for the given layout direction through
 * Gravity.getAbsoluteGravity.
 */
package com.tordabex.easytouch2.utils.circlelayout;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.Gravity;

public final class GravityUtils {

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static int toAbsoluteGravity(int gravity, int layoutDirection) {
        return Gravity.getAbsoluteGravity(gravity, layoutDirection);
    }
}
