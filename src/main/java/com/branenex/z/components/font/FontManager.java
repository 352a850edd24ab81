/*
 * Supplies typefaces through a lazily created, process-wide instance that getInstance builds once
 * under the class lock. loadTypeface reads the named file from the app's assets fonts folder, and
 * getFallbackTypeface returns null for any size.
 */
package com.branenex.z.components.font;

import android.graphics.Typeface;

import com.branenex.z.core.AppContext;

public class FontManager {

    private static FontManager instance;

    public static synchronized FontManager getInstance() {
        if (instance == null) {
            instance = new FontManager();
        }
        return instance;
    }

    public Typeface getFallbackTypeface(int typicalSize) {
        return null;
    }

    public Typeface loadTypeface(String fontString) {
        return Typeface.createFromAsset(AppContext.getApplication().getAssets(), "fonts/" + fontString);
    }
}
