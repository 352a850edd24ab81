package com.mivavel.ebook.common.config;

/**
 * MoPub ad unit ids: appKey for the SDK start and the native ads, accessKey for the rewarded
 * videos. Placeholders until the real units are filled in.
 */
public class AppKeys {
    public static final String appKey = "YOUR_MOPUB_NATIVE_AD_UNIT_ID";
    public static final String accessKey = "YOUR_MOPUB_REWARDED_AD_UNIT_ID";
}
