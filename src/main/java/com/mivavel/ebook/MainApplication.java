package com.mivavel.ebook;

import android.app.Application;
import android.content.Context;

import com.branenex.z.core.AppContext;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.github.houbb.opencc4j.util.ZhConverterUtil;

/**
 * The app's Application: makes the Application reachable for the core layer and starts the
 * image pipeline before anything else runs.
 */
public class MainApplication extends Application {
    private static MainApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppContext.setApplication(this);
        Fresco.initialize(this);
    }

    public static Context getAppContext() {
        return instance;
    }

    public static MainApplication getCoreInstance() {
        return instance;
    }

    /**
     * Server text comes in simplified Chinese; the traditional-Chinese interface shows it converted.
     */
    public String convertToTraditional(String text) {
        return ZhConverterUtil.toTraditional(text);
    }

    /**
     * The server searches simplified text, so a keyword typed in traditional characters is
     * converted back.
     */
    public String getSearchKeyword(String text) {
        return ZhConverterUtil.toSimple(text.trim());
    }
}
