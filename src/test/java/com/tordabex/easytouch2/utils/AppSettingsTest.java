/*
 * Checks the slot lists and gesture actions that AppSettings keeps. The first test expects the
 * default main, setting and favourite slots written on first launch, along with the default
 * gestures. The second test stores changes, resets the singletons, takes a new instance and reads
 * the values back, as the next start would.
 */
package com.tordabex.easytouch2.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tordabex.easytouch2.Singletons;
import com.tordabex.easytouch2.action.ShortcutAction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {
    private Context context;

    @Before
    public void setUp() {
        Singletons.reset();
        context = RuntimeEnvironment.getApplication();
    }

    /** "type:value" of each slot in order, "-" for an empty one. */
    private static String slots(Map<Integer, ShortcutAction> items) {
        // Keys are appended in the map's iteration order, so the expected strings rely on the
        // slots coming back in ascending order; for example, slot 1 with type 2 and value "16"
        // followed by an empty slot 2 gives "1=2:16 2=-".
        StringBuilder out = new StringBuilder();
        for (Map.Entry<Integer, ShortcutAction> entry : items.entrySet()) {
            ShortcutAction item = entry.getValue();
            out.append(entry.getKey()).append('=').append(item == null ? "-" : item.getType() + ":" + item.getValue()).append(' ');
        }
        return out.toString().trim();
    }

    private static String gesture(ShortcutAction action) {
        return action.getType() + ":" + action.getValue();
    }

    @Test
    public void firstStartWritesTheDefaultSlotsAndGesturesFallBackToTheirDefaults() {
        AppSettings settings = AppSettings.getInstance(context);
        assertTrue(settings.isFirstLaunch());
        // Main and setting slots default to six each and favourites to nine, with types 2 and 3
        // mixed.
        assertEquals("1=2:16 2=3:18 3=2:5 4=2:1 5=2:6 6=3:17", slots(settings.getMainItems()));
        assertEquals("1=2:12 2=2:13 3=2:10 4=2:15 5=2:9 6=2:4", slots(settings.getSettingItems()));
        assertEquals("1=2:14 2=2:14 3=2:14 4=2:14 5=3:19 6=2:14 7=2:14 8=2:14 9=2:14",
                slots(settings.getFavorItems()));
        // Single touch and long press default to type 0 actions, and double touch to a type 2 key.
        assertEquals("0:25", gesture(settings.getOneTouchAction()));
        assertEquals("2:3", gesture(settings.getDoubleTouchAction()));
        assertEquals("0:26", gesture(settings.getLongPressAction()));
    }

    @Test
    public void storedSlotsSurviveTheNextStartAndFollowTheCount() {
        AppSettings settings = AppSettings.getInstance(context);
        settings.setMainItem(1, 2, "3");
        // A null value leaves slot 2 empty after the read-back.
        settings.setMainItem(2, 2, null);
        // Type 1 names an app that is not installed, and it also reads back as empty.
        settings.setMainItem(3, 1, "gone.app:gone.app.Main");
        settings.setSettingItem(1, 2, null);
        // A panel size of 4 cuts the main list to four slots, with the fourth keeping its default
        // 2:1; a setting size of 2 keeps two slots.
        settings.setPanelItemSize(4);
        settings.setSettingItemSize(2);

        // Dropping the instance makes the next getInstance read everything back from storage.
        Singletons.reset();
        settings = AppSettings.getInstance(context);
        assertEquals("1=2:3 2=- 3=- 4=2:1", slots(settings.getMainItems()));
        assertEquals("1=- 2=2:13", slots(settings.getSettingItems()));
    }
}
