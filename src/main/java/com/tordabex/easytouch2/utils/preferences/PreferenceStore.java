package com.tordabex.easytouch2.utils.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Process-wide store over one SharedPreferences file that holds every setting of the app. Writes
 * are applied at once, so a value put here is read back by any later getInstance in the process
 * and is kept on disk across restarts.
 */
public class PreferenceStore {
    /**
     * Every setting of the app lives under this one file name; changing it starts existing
     * installs from empty settings.
     */
    private static final String PREFS_NAME = "easytouch_settings";

    private static final Object lock = new Object();
    private static PreferenceStore instance = null;

    private final SharedPreferences preferences;

    private PreferenceStore(Context context) {
        // The application context keeps the singleton from holding an activity.
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The lock makes racing first calls share one store; once it is built, the context passed in
     * is ignored.
     */
    public static PreferenceStore getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                instance = new PreferenceStore(context);
            }
            return instance;
        }
    }

    public void putBoolean(String key, boolean value) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so no
        // write failure is reported here.
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    /**
     * After removal, every get of this key returns the caller's default.
     */
    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
