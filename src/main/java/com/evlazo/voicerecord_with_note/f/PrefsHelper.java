/*
 * Static wrappers over the application's default SharedPreferences, so every caller reading or
 * writing a key shares one store. Writes use commit, which saves synchronously before returning;
 * its boolean result is discarded. Reads return the given default when the key is absent.
 */
package com.evlazo.voicerecord_with_note.f;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsHelper {

    public static String lunchTimeKey = "lunch_time";
    public static String randNumberKey = "rand_number";

    private static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Writing a key that holds another type replaces that value, after which the old type's getter
     * throws ClassCastException.
     */
    public static void putInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns defaultValue when the key is absent. A key stored with another type throws
     * ClassCastException.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        return getPrefs(context).getInt(key, defaultValue);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getPrefs(context).getString(key, defaultValue);
    }

    /**
     * True for a key stored with any type, so it does not tell which getter will succeed.
     */
    public static boolean contains(Context context, String key) {
        return getPrefs(context).contains(key);
    }
}
