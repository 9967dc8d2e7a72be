/*
 * Reads and writes booleans in one private SharedPreferences file named "AppGlobalSetting". Each
 * call fetches the preferences again from the stored Context, so the object itself holds no
 * values.
 */
package com.zalrara.la.base.application;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsStore {

    private static final String SETTINGS_NAME = "AppGlobalSetting";

    private Context context;

    public SettingsStore(Context context) {
        this.context = context;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS_NAME,
                Context.MODE_PRIVATE);
        return settings.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously and blocks the calling thread until the value is saved.
        editor.commit();
    }
}
