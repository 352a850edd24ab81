/*
 * Keeps the reading night-mode value in PreferenceStore as a string under one key, writing it as
 * value + "" and reading it back with Integer.parseInt, with "0" when unset.
 */
package com.branenex.z.components.settings;

import com.branenex.core.info.PreferenceStore;

public class NightModeSettings {

    public static int getReadingNightMode() {
        PreferenceStore prefStore = PreferenceStore.getInstance();
        return Integer.parseInt(prefStore.getValue("SettingReadingIsNight", "0"));
    }

    public static void setReadingNightMode(int value) {
        PreferenceStore prefStore = PreferenceStore.getInstance();
        prefStore.setValue("SettingReadingIsNight", value + "");
    }

    /**
     * Reads the same key as getReadingNightMode and returns its number, not a boolean.
     */
    public static int isNightMode() {
        PreferenceStore prefStore = PreferenceStore.getInstance();
        return Integer.parseInt(prefStore.getValue("SettingReadingIsNight", "0"));
    }
}
