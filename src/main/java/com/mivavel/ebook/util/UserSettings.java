package com.mivavel.ebook.util;

import com.mivavel.ebook.MainApplication;
import com.mivavel.ebook.navigation.PreferenceKeys;
import com.mivavel.ebook.navigation.PrefsHelper;

public class UserSettings {

    private static UserSettings instance;

    private UserSettings() {
    }

    public static UserSettings getInstance() {
        if (instance == null) {
            synchronized (UserSettings.class) {
                if (instance == null)
                    instance = new UserSettings();
            }
        }
        return instance;
    }

    public int getFontSize() {
        // Returns 0 when nothing has been stored yet.
        return PrefsHelper.getInt(MainApplication.getAppContext(), PreferenceKeys.rewardAdCount, 0);
    }

    public void setFontSize(int fontSize) {
        PrefsHelper.putInt2(MainApplication.getAppContext(), PreferenceKeys.rewardAdCount, fontSize);
    }

    public void setAdsChapterEndLocation(String nickname) {
        PrefsHelper.putString2(MainApplication.getAppContext(), PreferenceKeys.adPageLocation, nickname);
    }

    public void setNightMode(boolean newDayNightMode) {
        PrefsHelper.putBoolean2(MainApplication.getAppContext(), PreferenceKeys.hasRecharge, newDayNightMode);
    }

    public String getUserToken() {
        // An empty string means no token has been stored.
        return PrefsHelper.getString(MainApplication.getAppContext(), "user_token", "");
    }

    public void setAdsChapterEnd(String string) {
        PrefsHelper.putString2(MainApplication.getAppContext(), PreferenceKeys.isOpenAd, string);
    }

    public String getAccount() {
        return PrefsHelper.getString(MainApplication.getAppContext(), PreferenceKeys.userUid, "");
    }

    public void setAdsChapterVideo(String account) {
        PrefsHelper.putString2(MainApplication.getAppContext(), PreferenceKeys.isOpenVideoAd, account);
    }

    public boolean isNightMode() {
        return PrefsHelper.getBoolean(MainApplication.getAppContext(), PreferenceKeys.hasRecharge, false);
    }

    public boolean isAutoPay() {
        // Defaults to "1", so this is true until another value is stored. Any other string reads
        // as false.
        return PrefsHelper.getString(MainApplication.getAppContext(), PreferenceKeys.isOpenAd, "1").equals("1");
    }

    public boolean isWifiOnly() {
        // Defaults to "1", so this is true until another value is stored.
        return PrefsHelper.getString(MainApplication.getAppContext(), PreferenceKeys.isOpenVideoAd, "1").equals("1");
    }

}
