package com.branenex.z.core.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Reads a server time into epoch milliseconds.
 */
public class DateUtil {

    /**
     * Takes epoch seconds (up to ten digits), epoch milliseconds, or "yyyy-MM-dd HH:mm:ss".
     * Empty or unreadable text gives 0.
     */
    public static long parseToMillis(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        try {
            if (TextUtils.isDigitsOnly(time)) {
                long value = Long.parseLong(time);
                return time.length() <= 10 ? value * 1000 : value;
            }
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime();
        } catch (Exception e) {
            return 0;
        }
    }
}
