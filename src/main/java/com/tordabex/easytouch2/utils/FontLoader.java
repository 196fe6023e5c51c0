package com.tordabex.easytouch2.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Replaces one of Typeface's static default faces (SERIF, MONOSPACE, SANS_SERIF, ...) with a font
 * from the app's assets, so every view that uses that default draws with the asset font.
 */
public class FontLoader {
    private static final String TAG = FontLoader.class.getSimpleName();

    /**
     * A missing asset, an unknown field name or a field the platform will not let us write is
     * logged and the default face is left as it was.
     */
    public static void overrideFont(Context context, String typefaceField, String assetPath) {
        try {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            Field field = Typeface.class.getDeclaredField(typefaceField);
            field.setAccessible(true);
            field.set(null, typeface);
        } catch (Exception e) {
            Log.e(TAG, "Cannot override " + typefaceField + " with " + assetPath, e);
        }
    }
}
