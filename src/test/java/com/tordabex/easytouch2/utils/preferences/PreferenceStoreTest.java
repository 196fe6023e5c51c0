/*
 * Checks that settings survive a simulated restart. Values written through PreferenceStore and
 * menu items set through AppSettings are read back after Singletons.reset() forces fresh instances
 * over the same preferences file. The test also reads that file directly and checks that the
 * defaults do not overwrite the user's items.
 */
package com.tordabex.easytouch2.utils.preferences;

import static org.junit.Assert.*;

import android.app.Application;

import com.tordabex.easytouch2.Singletons;
import com.tordabex.easytouch2.utils.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Fresh singletons for each test, so no instance cached by an earlier test carries values
        // in memory.
        Singletons.reset();
    }

    @Test
    public void settingsSurviveARestart() {
        PreferenceStore store = PreferenceStore.getInstance(app);
        store.putBoolean("flag", true);
        store.putInt("count", 7);
        store.putString("gone", "y");
        store.remove("gone");
        AppSettings settings = AppSettings.getInstance(app);
        settings.setMainItem(1, 2, "21");
        settings.setMainItem(2, 0, null);

        // A new process: new singletons, same file.
        Singletons.reset();
        store = PreferenceStore.getInstance(app);
        assertTrue(store.getBoolean("flag", false));
        assertEquals(7, store.getInt("count", 0));
        assertNull(store.getString("gone", null));
        // Reading the raw file named easytouch_settings shows the store wrote through to it, not
        // only to its own instance.
        assertEquals(7, app.getSharedPreferences("easytouch_settings", 0).getInt("count", 0));
        // The defaults are written on the first launch only, so the user's menu is kept.
        settings = AppSettings.getInstance(app);
        assertEquals("21", settings.getMainItems().get(1).getValue());
        assertNull(settings.getMainItems().get(2));
        // Slot 3 was never set here, so its "5" comes from the first-launch defaults, which ran
        // without undoing the edits to slots 1 and 2.
        assertEquals("5", settings.getMainItems().get(3).getValue());
    }
}
