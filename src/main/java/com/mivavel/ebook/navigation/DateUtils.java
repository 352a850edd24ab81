/*
 * Date helpers: one formats epoch milliseconds, and the other checks whether a stored last-show
 * time falls on the current calendar day.
 */
package com.mivavel.ebook.navigation;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    public static String formatTime(Long time) {
        Date date = new Date(time);
        // Output is in the device's default time zone, to the minute; a null argument throws when
        // it is unboxed.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return simpleDateFormat.format(date);
    }

    public static boolean isShownToday(Context context) {
        boolean isShown = false;

        try {
            long currentTime = System.currentTimeMillis();
            // When nothing is stored, the default 0 maps to the epoch, so the result is false.
            long lastShowTime = PrefsHelper.getLong(context, "last_show_time", 0L);

            Calendar currentCalendar = Calendar.getInstance();
            Calendar lastCalendar = Calendar.getInstance();

            currentCalendar.setTime(new Date(currentTime));
            lastCalendar.setTime(new Date(lastShowTime));

            if (currentCalendar == null && lastCalendar == null) {
                return false;
            }

            // Both year and day of year must match, so the same date in different years counts as
            // not shown.
            isShown = (currentCalendar.get(Calendar.YEAR) == lastCalendar.get(Calendar.YEAR)) && (currentCalendar.get(Calendar.DAY_OF_YEAR) == lastCalendar.get(Calendar.DAY_OF_YEAR));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isShown;
    }
}
