/*
 * Wraps the app's private "prefs" SharedPreferences. Reads default to false for booleans and null
 * for strings, so an unset key looks the same as a stored false. Each setter writes through
 * apply(), which updates memory at once and saves to disk in the background.
 */
package com.zalralor.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManager {
    private final SharedPreferences prefs;

    private PreferenceManager() {
        prefs = App.get().getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    /**
     * The preferences object is cached by the application itself, so nothing is kept here.
     */
    public static PreferenceManager get() {
        return new PreferenceManager();
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void setBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void setString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
