/*
 * Wraps one private SharedPreferences file, chosen by name, as a string map; get returns null for
 * a missing key.
 */
package com.velvilor.wallet.base.appertizers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named string store backed by private SharedPreferences.
 */
public class SPSettings {

    private final SharedPreferences mPreferences;

    public SPSettings(Context context, String name) {
        mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String get(String key) {
        return mPreferences.getString(key, null);
    }

    public void set(String key, String value) {
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // following get already sees the new value.
        mPreferences.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        mPreferences.edit().remove(key).apply();
    }

    public void clear() {
        mPreferences.edit().clear().apply();
    }
}
