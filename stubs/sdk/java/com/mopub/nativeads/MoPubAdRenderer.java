/*
 * Stand-in for the MoPub SDK's MoPubAdRenderer (com.mopub.nativeads), which is not served here:
 * what the stand-in renderers share, building the blank ad view from their binder's layout.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface MoPubAdRenderer {

    View createAdView(Context context, ViewGroup parent);
}
