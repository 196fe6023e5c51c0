package com.tordabex.easytouch2;

import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.tordabex.easytouch2.view.TouchDotView;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The app's windows as the test host's window manager holds them.
 */
public final class Windows {
    private Windows() {
    }

    /** The floating dot's window, or null when it is not shown; there is never more than one. */
    public static TouchDotView dot(Context context) {
        // The shadow lists every view the app added to the window manager and has not removed.
        ShadowWindowManagerImpl windows = Shadow.extract(context.getSystemService(WindowManager.class));
        TouchDotView found = null;
        for (View view : windows.getViews()) {
            if (view instanceof TouchDotView) {
                // A second dot fails the test, which catches a start that adds a window without
                // removing the old one.
                assertNull("one dot only", found);
                found = (TouchDotView) view;
            }
        }
        return found;
    }
}
