/*
 * Checks the icon picker end to end. The service is started so that the floating dot exists with
 * its default icon. The picker activity is then opened and the second of its four icons is
 * clicked. The test expects the choice to be stored, the activity to finish and a refresh action
 * to be queued for the service. Replaying that refresh intent into a new service must change the
 * drawable on the same icon view that was looked up before the choice.
 */
package com.tordabex.easytouch2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.tordabex.easytouch.assistivetouch.R;
import com.tordabex.easytouch2.Singletons;
import com.tordabex.easytouch2.Windows;
import com.tordabex.easytouch2.service.MainAppService;
import com.tordabex.easytouch2.utils.AppSettings;
import com.tordabex.easytouch2.view.TouchDotView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MoreIconActivityTest {

    @Before
    public void setUp() {
        // Runs before each test so that state held by the app's singletons in an earlier test does
        // not carry over; the default-icon check below depends on fresh settings.
        Singletons.reset();
    }

    @Test
    public void chosenIconIsStoredAndTheDotShowsItAfterTheRefreshAction() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(MainAppService.class, new Intent(app, MainAppService.class)
                .setAction("com.tordabex.easytouch.assistivetouch.assistive_start_action")).create().startCommand(0, 1);
        TouchDotView dot = Windows.dot(app);
        ImageView icon = dot.findViewById(R.id.top_view_icon);
        // getCreatedFromResId reports the drawable resource the icon was built from, so this pins
        // the default icon before any choice is made.
        assertEquals(R.drawable.theme_white2, shadowOf(icon.getDrawable()).getCreatedFromResId());

        MoreIconActivity activity = Robolectric.buildActivity(MoreIconActivity.class).setup().get();
        // The picker's content is the grid itself, taken as the first child of the content frame.
        GridView grid = (GridView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(4, grid.getAdapter().getCount());
        // The click passes a null view, so the picker must act on the position alone; position 1
        // is the second of the four icons.
        grid.performItemClick(null, 1, 1);
        assertTrue(activity.isFinishing());
        assertEquals(R.drawable.img_point, (int) AppSettings.getInstance(app).getTouchDotIconSelected());

        // The click does not touch the dot directly; it queues a service start with the refresh
        // action, taken here from the application's queue.
        Intent refresh = shadowOf(app).getNextStartedService();
        assertEquals("ccom.assistant.easytouch.assistivetouch.assistive_refreshicon_action", refresh.getAction());
        // Start id 2 feeds that intent to a freshly built service, and the icon view fetched
        // earlier must show the new drawable, so the refresh updates the existing dot.
        Robolectric.buildService(MainAppService.class, refresh).create().startCommand(0, 2);
        assertEquals(R.drawable.img_point, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
