/*
 * Stand-in for the MoPub SDK's GooglePlayServicesAdRenderer (com.mopub.nativeads), which is not served here: it
 * builds the blank ad from its binder's layout.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class GooglePlayServicesAdRenderer implements MoPubAdRenderer {

    private final MediaViewBinder binder;

    public GooglePlayServicesAdRenderer(MediaViewBinder viewBinder) {
        binder = viewBinder;
    }

    @Override
    public View createAdView(Context context, ViewGroup parent) {
        return AdapterHelper.blankAdView(context, parent, binder.layoutId, binder.titleId, binder.textId,
                binder.callToActionId);
    }
}
