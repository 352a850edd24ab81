package com.mivavel.ebook.navigation;

/**
 * Keys of the values PrefsHelper keeps. The UPPER_CASE and camelCase names of one setting are
 * the same key. The reader reads reward_ad_count, ad_page_location, is_open_video_ad and user_uid
 * from the same file; the user token is kept under "user_token".
 */
public class PreferenceKeys {
    public static final String userUid = "user_uid";
    public static final String USER_UID = userUid;
    public static final String linkSource = "link_source";
    public static final String LINK_SOURCE = linkSource;
    public static final String appChannel = "app_channel";
    public static final String APP_CHANNEL = appChannel;
    public static final String appAdp = "app_adp";
    public static final String APP_ADP = appAdp;
    public static final String firebaseToken = "firebase_token";
    public static final String FIREBASE_TOKEN = firebaseToken;
    public static final String rewardAdCount = "reward_ad_count";
    public static final String adPageLocation = "ad_page_location";
    public static final String hasRecharge = "has_recharge";
    public static final String isOpenAd = "is_open_ad";
    public static final String isOpenVideoAd = "is_open_video_ad";
}
