/*
 * Stand-in for the Facebook SDK's AppLinkData (com.facebook.applinks), which is not served here:
 * there is no deferred app link, so the handler is always called with null.
 */
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;

public class AppLinkData {

    public interface CompletionHandler {

        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private AppLinkData() {
    }

    /** Calls handler with null (no deferred link) before returning. */
    public static void fetchDeferredAppLinkData(Context context, CompletionHandler completionHandler) {
        completionHandler.onDeferredAppLinkDataFetched(null);
    }

    /** No instance is ever made, so there is never a target. */
    public Uri getTargetUri() {
        return null;
    }
}
