/*
 * Stand-in for the MoPub SDK's MoPubNative (com.mopub.nativeads), which is not served here: the
 * ad service is not rebuilt. makeRequest answers before returning: with a blank NativeAd served
 * by the registered MoPubStaticNativeAdRenderer (else by the first renderer registered), or with
 * onNativeFail when no renderer is registered. After destroy it does nothing.
 */
package com.mopub.nativeads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MoPubNative {

    public interface MoPubNativeNetworkListener {

        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }

    private final List<MoPubAdRenderer> renderers = new ArrayList<>();
    private MoPubNativeNetworkListener listener;

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        this.listener = listener;
    }

    public void registerAdRenderer(MoPubAdRenderer renderer) {
        renderers.add(renderer);
    }

    public void makeRequest() {
        if (listener == null) {
            return;
        }
        if (renderers.isEmpty()) {
            listener.onNativeFail(NativeErrorCode.NATIVE_RENDERER_CONFIGURATION_ERROR);
            return;
        }
        MoPubAdRenderer served = renderers.get(0);
        for (MoPubAdRenderer renderer : renderers) {
            if (renderer instanceof MoPubStaticNativeAdRenderer) {
                served = renderer;
            }
        }
        listener.onNativeLoad(new NativeAd(served));
    }

    public void destroy() {
        listener = null;
        renderers.clear();
    }
}
