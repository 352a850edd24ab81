package com.mivavel.ebook.navigation;

import android.app.Activity;
import android.content.Context;

import com.branenex.z.core.util.TextMeasure;

import java.text.NumberFormat;

public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        return TextMeasure.dpToPx(context, dp);
    }

    /**
     * A count from the server with grouping separators, e.g. "12345" gives "12,345". Text that is
     * not a whole number is returned as it is.
     */
    public static String formatNumber(Context context, String number) {
        try {
            return NumberFormat.getInstance().format(Long.parseLong(number.trim()));
        } catch (NumberFormatException | NullPointerException e) {
            return number;
        }
    }

    public static String formatWordCount(Context context, String number) {
        return formatNumber(context, number);
    }

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
