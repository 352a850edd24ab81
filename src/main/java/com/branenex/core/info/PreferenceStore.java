package com.branenex.core.info;

import android.content.Context;
import android.content.SharedPreferences;

import com.branenex.z.core.AppContext;

/**
 * The app's key-value settings as text, kept in the "ReaderPrefs" shared preferences that the
 * reader's other preference classes use too.
 */
public class PreferenceStore {
    private static PreferenceStore instance;
    private final SharedPreferences preferences;
    private String uuid;

    private PreferenceStore() {
        preferences = AppContext.getApplication().getSharedPreferences("ReaderPrefs", Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceStore getInstance() {
        if (instance == null) {
            instance = new PreferenceStore();
        }
        return instance;
    }

    public String getValue(String key, String def) {
        return preferences.getString(key, def);
    }

    public void setValue(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    /**
     * Keeps the device id for this process; AppInfo stores it under "UUID" itself.
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
