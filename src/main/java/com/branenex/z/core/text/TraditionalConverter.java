package com.branenex.z.core.text;

import android.content.Context;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

/**
 * Converts the simplified Chinese of the server's text to traditional characters for display.
 */
public class TraditionalConverter {

    private Context context;

    public TraditionalConverter(Context context) {
        this.context = context;
    }

    public String convert(String text) {
        if (text == null || text.length() == 0) {
            return text;
        }
        return ZhConverterUtil.toTraditional(text);
    }
}
