package com.branenex.z.core.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;

import java.util.Locale;

/**
 * Density conversion and text measuring for the reader's drawing code.
 */
public class TextMeasure {
    private static float density = 1f;

    /**
     * Keeps the display density for calls that come without a Context.
     */
    public static void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(Context context, float dp) {
        float scale = context != null ? context.getResources().getDisplayMetrics().density : density;
        return (int) (dp * scale + 0.5f);
    }

    public static int getDimenPx(Context context, int id) {
        return context.getResources().getDimensionPixelSize(id);
    }

    /**
     * The height of one line of text in this paint: descent minus ascent.
     */
    public static float getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    public static float measureText(Paint paint, String text) {
        return text == null ? 0 : paint.measureText(text);
    }

    /**
     * "tw" for Chinese in Taiwan, Hong Kong or Macau or in traditional script, "cn" for other
     * Chinese, otherwise the locale's language code.
     */
    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        if ("zh".equals(locale.getLanguage())) {
            String country = locale.getCountry();
            boolean traditional = "TW".equals(country) || "HK".equals(country) || "MO".equals(country)
                    || locale.toString().contains("Hant");
            return traditional ? "tw" : "cn";
        }
        return locale.getLanguage();
    }

    /**
     * The class name CustomToast compares with the task's top activity.
     */
    public static String activityName(Activity activity) {
        return activity.getClass().getName();
    }
}
