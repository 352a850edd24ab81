/*
 * Static holder for the Application object; getApplication returns null until setApplication has
 * been called.
 */
package com.branenex.z.core;

import android.app.Application;

public class AppContext {
    private static Application application;

    public static Application getApplication() {
        return application;
    }

    public static void setApplication(Application application) {
        AppContext.application = application;
    }
}
