/*
 * Thin wrapper over one private SharedPreferences file named MY_PREFS_NAME, so every instance
 * reads and writes the same store. Writes use apply(): the value is visible to reads at once but
 * is saved to disk in the background, so a crash right after a write can lose it.
 */
package com.tallelin.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

public class SharedPreferencesHelper {
    public static final String MY_PREFS_NAME = "UllrAdventureMaps";

    private SharedPreferences sharedPreferences;

    public SharedPreferencesHelper(Context context) {
        sharedPreferences = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void write(String key, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void write(String key, int value) {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt(key, value);
        edit.apply();
    }

    public void write(String key, boolean value) {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    public String readString(String key, @Nullable String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    public Boolean readBoolean(String key, @Nullable Boolean defaultValue) {
        // The Boolean default is unboxed, so a null default throws NullPointerException.
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    /**
     * A missing key returns defaultValue. A key stored with another type throws
     * ClassCastException.
     */
    public int readInt(String key, @Nullable int defaultValue) {
        return sharedPreferences.getInt(key, defaultValue);
    }

    public SharedPreferences getPrefs() {
        return sharedPreferences;
    }
}
