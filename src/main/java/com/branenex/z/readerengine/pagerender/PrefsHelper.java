/*
 * Reads and writes integer preferences in the private "ReaderPrefs" file. The SharedPreferences
 * handle is cached statically on first use from whichever Context arrives first. Writes use
 * commit, so they complete before the method returns.
 */
package com.branenex.z.readerengine.pagerender;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    private static SharedPreferences sp;

    public static int getIntPref(Context context, String key, int defaultVal) {
        if (sp == null) {
            sp = context.getSharedPreferences("ReaderPrefs", Context.MODE_PRIVATE);
        }
        return sp.getInt(key, defaultVal);
    }

    public static void putIntPref(Context context, String key, int val) {
        if (sp == null) {
            sp = context.getSharedPreferences("ReaderPrefs", Context.MODE_PRIVATE);
        }
        sp.edit().putInt(key, val).commit();
    }

}
