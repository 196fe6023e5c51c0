/*
 * Exercises the menu-layout settings screen, which shows the main menu and the setting menu as two
 * pages of a ViewPager, each with a row of slots, an item count and add/remove buttons. Tapping a
 * slot starts PickUpActionActivity for a result. pick runs that picker, clicks the grid cell with
 * a given value and feeds the result back, after which the slot's stored item in AppSettings and
 * its shown title are checked. A long press clears a slot, the reset menu item restores the
 * defaults of the shown page, and the buttons change how many slots each page has.
 */
package com.tordabex.easytouch2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordabex.easytouch.assistivetouch.R;
import com.tordabex.easytouch2.Singletons;
import com.tordabex.easytouch2.action.ShortcutAction;
import com.tordabex.easytouch2.utils.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FloatMenuSettingActivityTest {
    private FloatMenuSettingActivity activity;
    private AppSettings settings;

    @Before
    public void setUp() {
        Singletons.reset();
        // setup runs create, start and resume, so the slots are laid out before any click.
        activity = Robolectric.buildActivity(FloatMenuSettingActivity.class).setup().get();
        settings = AppSettings.getInstance(activity);
    }

    /** Taps the slot, picks the grid cell whose item has the given value, hands the result back. */
    private List<ShortcutAction> pick(View slot, String value) {
        // The click must start the picker for a result; the same request intent is reused later to
        // deliver the result back.
        slot.performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PickUpActionActivity.class.getName(), request.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(PickUpActionActivity.class, request).setup().get();
        // The picker's grid is the first child of its content view.
        GridView grid = (GridView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        List<ShortcutAction> items = new ArrayList<>();
        // All offered items are collected before the click so callers can check what the picker
        // offered.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            items.add((ShortcutAction) grid.getAdapter().getItem(i));
        }
        for (int i = 0; i < items.size(); i++) {
            if (value.equals(items.get(i).getValue())) {
                // If no cell has the value, nothing is clicked and the finishing assertion below
                // fails.
                grid.performItemClick(null, i, i);
                break;
            }
        }
        assertTrue(picker.isFinishing());
        // Passes the picker's result code and data to the settings activity, as the system does on
        // return.
        shadowOf(activity).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return items;
    }

    private static String title(ViewGroup slots, int i) {
        return ((TextView) slots.getChildAt(i).findViewById(R.id.key_item_title_text)).getText().toString();
    }

    @Test
    public void pickLongPressAndResetChangeTheMainMenuSlots() {
        ViewGroup slots = activity.findViewById(R.id.setting_touch_main_view).findViewById(R.id.layout_main);
        // Slots are numbered from 0 on screen but stored from 1, so slot 0 is main item 1.
        List<ShortcutAction> offered = pick(slots.getChildAt(0), String.valueOf(ShortcutAction.CAMERA));
        // The main picker lists type 0 first and panels (type 3) from index 21, starting with
        // values 17 and 18.
        assertEquals(0, offered.get(0).getType());
        assertEquals(3, offered.get(21).getType());
        assertEquals("17", offered.get(21).getValue());
        assertEquals("18", offered.get(22).getValue());
        assertEquals(String.valueOf(ShortcutAction.CAMERA), settings.getMainItems().get(1).getValue());
        assertEquals(2, settings.getMainItems().get(1).getType());
        assertEquals("Camera", title(slots, 0));

        // A long press on slot 1 empties stored item 2 and blanks its title.
        slots.getChildAt(1).performLongClick();
        assertNull(settings.getMainItems().get(2));
        assertEquals("", title(slots, 1));

        // Reset restores the main defaults, such as 16 at item 1 and 18 at item 2, and the title
        // comes back from item_favor.
        shadowOf(activity).clickMenuItem(R.id.action_reset);
        assertEquals("16", settings.getMainItems().get(1).getValue());
        assertEquals("18", settings.getMainItems().get(2).getValue());
        assertEquals(activity.getString(R.string.item_favor), title(slots, 1));
    }

    @Test
    public void arrowsAndDotsFollowThePageAndTheSettingPageKeepsItsOwnSlots() {
        // Page 0 shows only the next arrow, with the first dot lit; the next arrow reverses both
        // and brings the setting page into view.
        ImageView next = (ImageView) activity.findViewById(R.id.img_next_fragment);
        ImageView previous = (ImageView) activity.findViewById(R.id.img_pre_fragment);
        ImageView firstDot = (ImageView) activity.findViewById(R.id.img_dot_select);
        assertEquals(View.VISIBLE, next.getVisibility());
        assertEquals(View.GONE, previous.getVisibility());
        assertEquals(R.drawable.img_point, shadowOf(firstDot.getDrawable()).getCreatedFromResId());

        next.performClick();
        assertEquals(View.GONE, next.getVisibility());
        assertEquals(View.VISIBLE, previous.getVisibility());
        assertEquals(R.drawable.img_point2, shadowOf(firstDot.getDrawable()).getCreatedFromResId());
        View settingMenu = activity.findViewById(R.id.setting_touch_devices_view);
        assertTrue(settingMenu.isShown());
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());

        // The setting page's picker offers no panels (they open from the main menu only); apps
        // are stored as "package:activityClass".
        ViewGroup slots = settingMenu.findViewById(R.id.layout_setting);
        String app = activity.getPackageName() + ":" + SplashActivity.class.getName();
        // Setting slot 2 is stored item 3, and picking an app stores it as type 1.
        List<ShortcutAction> offered = pick(slots.getChildAt(2), app);
        for (ShortcutAction item : offered) {
            assertTrue(item.getType() != 3);
        }
        assertEquals(1, settings.getSettingItems().get(3).getType());
        assertEquals(app, settings.getSettingItems().get(3).getValue());
        assertEquals(activity.getString(R.string.app_name), title(slots, 2));
        // Clearing setting slot 0 leaves main item 1 unchanged, since each page keeps its own
        // list.
        slots.getChildAt(0).performLongClick();
        assertNull(settings.getSettingItems().get(1));
        assertEquals("16", settings.getMainItems().get(1).getValue());

        // Reset acts on the shown page only.
        settings.setMainItem(1, 0, null);
        shadowOf(activity).clickMenuItem(R.id.action_reset);
        assertEquals("12", settings.getSettingItems().get(1).getValue());
        assertEquals("10", settings.getSettingItems().get(3).getValue());
        assertNull(settings.getMainItems().get(1));

        // Going back restores page 0's arrows and dot and shows the main view again.
        previous.performClick();
        assertEquals(View.VISIBLE, next.getVisibility());
        assertEquals(R.drawable.img_point, shadowOf(firstDot.getDrawable()).getCreatedFromResId());
        assertTrue(activity.findViewById(R.id.setting_touch_main_view).isShown());
    }

    @Test
    public void slotCountRunsFromZeroToSixWithTheEndButtonsDisabled() {
        // The count, the buttons and the slot row are found from the parent of the menu view.
        View page = (View) activity.findViewById(R.id.setting_touch_main_view).getParent();
        Button add = page.findViewById(R.id.btn_add);
        Button sub = page.findViewById(R.id.btn_sub);
        TextView count = page.findViewById(R.id.txt_count_item);
        ViewGroup slots = page.findViewById(R.id.layout_main);
        // The default is six slots; add is disabled at six and sub is enabled.
        assertEquals("6 items", count.getText().toString());
        assertFalse(add.isEnabled());
        assertTrue(sub.isEnabled());

        // Four removals leave two slots, re-enable add, and the slot row shrinks to match.
        for (int i = 0; i < 4; i++) {
            sub.performClick();
        }
        assertEquals("2 items", count.getText().toString());
        assertTrue(add.isEnabled());
        assertEquals(2, slots.getChildCount());
        sub.performClick();
        // Counts below two use the singular label, including "0 item".
        assertEquals("1 item", count.getText().toString());
        sub.performClick();
        assertEquals("0 item", count.getText().toString());
        assertFalse(sub.isEnabled());
        // At zero, sub is disabled, and a further click leaves the stored size at 0.
        sub.performClick();
        assertEquals(0, settings.getPanelItemSize());
        assertEquals(0, slots.getChildCount());

        // The slot added back is empty, so shrinking dropped the item stored at 1.
        add.performClick();
        assertEquals("1 item", count.getText().toString());
        assertEquals(1, settings.getPanelItemSize());
        assertTrue(sub.isEnabled());
        assertEquals(1, slots.getChildCount());
        assertNull(settings.getMainItems().get(1));

        // The setting page counts on its own.
        activity.findViewById(R.id.img_next_fragment).performClick();
        View settingPage = (View) activity.findViewById(R.id.setting_touch_devices_view).getParent();
        assertEquals("6 items", ((TextView) settingPage.findViewById(R.id.txt_count_item)).getText().toString());
        settingPage.findViewById(R.id.btn_sub).performClick();
        assertEquals(5, settings.getSettingItemSize());
        assertEquals(1, settings.getPanelItemSize());
        assertEquals(5, ((ViewGroup) settingPage.findViewById(R.id.layout_setting)).getChildCount());
    }
}
