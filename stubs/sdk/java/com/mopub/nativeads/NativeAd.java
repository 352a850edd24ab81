/*
 * Stand-in for the MoPub SDK's NativeAd (com.mopub.nativeads), which is not served here: a blank
 * ad that remembers the renderer that "served" it.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class NativeAd {

    private final MoPubAdRenderer renderer;

    NativeAd(MoPubAdRenderer renderer) {
        this.renderer = renderer;
    }

    View createAdView(Context context, ViewGroup parent) {
        return renderer.createAdView(context, parent);
    }
}
