package com.mivavel.ebook.navigation;

import com.branenex.z.core.util.TextMeasure;

import java.util.Locale;

public class LocaleUtil {

    /**
     * The device language as a language tag: "zh-Hant" for traditional Chinese, "zh-Hans" for
     * other Chinese, otherwise the language code, e.g. "en".
     */
    public static String getLanguage() {
        String language = TextMeasure.getLanguage();
        if ("tw".equals(language)) {
            return "zh-Hant";
        }
        if ("cn".equals(language)) {
            return "zh-Hans";
        }
        return language;
    }

    /**
     * Language and country, e.g. "en_US"; usable as a push topic name.
     */
    public static String getLocale() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        return country.isEmpty() ? locale.getLanguage() : locale.getLanguage() + "_" + country;
    }
}
