/*
 * Stand-in for the outside com.android.managers.PrefManager, which no registry serves: a small
 * working preference store over one named SharedPreferences file, with only the members this app
 * calls.
 */
package com.android.managers;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {

    private static PrefManager sInstance;

    private final SharedPreferences mPreferences;

    private PrefManager(Context context, String name) {
        mPreferences = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void initPrefManager(Context context, String name) {
        sInstance = new PrefManager(context, name);
    }

    public static PrefManager getInstance() {
        return sInstance;
    }

    public SharedPreferences getSPF() {
        return mPreferences;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public void putInteger(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public float getFloat(String key) {
        return mPreferences.getFloat(key, 0f);
    }

    public void putFloat(String key, float value) {
        mPreferences.edit().putFloat(key, value).apply();
    }
}
