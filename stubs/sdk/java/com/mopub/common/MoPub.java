/*
 * Stand-in for the MoPub SDK's MoPub class (com.mopub.common), which is not served here: the ad
 * service is not rebuilt, so initialisation finishes at once.
 */
package com.mopub.common;

import android.content.Context;

public class MoPub {

    private static boolean initialized;

    private MoPub() {
    }

    /** Marks the SDK initialised and calls the listener (if any) before returning. */
    public static void initializeSdk(Context context, SdkConfiguration sdkConfiguration, SdkInitializationListener listener) {
        initialized = true;
        if (listener != null) {
            listener.onInitializationFinished();
        }
    }

    public static boolean isSdkInitialized() {
        return initialized;
    }
}
