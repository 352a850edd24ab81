/*
 * Reads and writes user and ad settings in shared preferences through PrefsHelper, always with the
 * application context, behind one lazily created instance. The chapter-end and video ad switches
 * are stored as strings, where "1" means open.
 */
package com.mivavel.ebook.util;

import com.mivavel.ebook.MainApplication;
import com.mivavel.ebook.navigation.PreferenceKeys;
import com.mivavel.ebook.navigation.PrefsHelper;

public class UserSettings {

    private static UserSettings instance;

    private UserSettings() {
    }

    /**
     * Re-checks inside the class lock so that a thread which waited on the lock reuses the
     * instance built by the thread before it.
     */
    public static UserSettings getInstance() {
        if (instance == null) {
            synchronized (UserSettings.class) {
                if (instance == null)
                    instance = new UserSettings();
            }
        }
        return instance;
    }

    public int getRewardAdCount() {
        return PrefsHelper.getInt(MainApplication.getAppContext(), PreferenceKeys.rewardAdCount, 0);
    }

    public void setRewardAdCount(int count) {
        PrefsHelper.putInt(MainApplication.getAppContext(), PreferenceKeys.rewardAdCount, count);
    }

    public void setAdsChapterEndLocation(String location) {
        PrefsHelper.putString(MainApplication.getAppContext(), PreferenceKeys.adPageLocation, location);
    }

    public void setHasRecharge(boolean hasRecharge) {
        PrefsHelper.putBoolean(MainApplication.getAppContext(), PreferenceKeys.hasRecharge, hasRecharge);
    }

    public String getUserToken() {
        return PrefsHelper.getString(MainApplication.getAppContext(), "user_token", "");
    }

    public void setAdsChapterEnd(String open) {
        PrefsHelper.putString(MainApplication.getAppContext(), PreferenceKeys.isOpenAd, open);
    }

    public String getAccount() {
        return PrefsHelper.getString(MainApplication.getAppContext(), PreferenceKeys.userUid, "");
    }

    public void setAdsChapterVideo(String open) {
        PrefsHelper.putString(MainApplication.getAppContext(), PreferenceKeys.isOpenVideoAd, open);
    }

    public boolean hasRecharge() {
        // Defaults to false until setHasRecharge has stored a value.
        return PrefsHelper.getBoolean(MainApplication.getAppContext(), PreferenceKeys.hasRecharge, false);
    }

    public boolean isChapterEndAdOpen() {
        // A missing value defaults to "1", so ads count as open until setAdsChapterEnd stores
        // something else; for example, storing "0" makes this return false.
        return PrefsHelper.getString(MainApplication.getAppContext(), PreferenceKeys.isOpenAd, "1").equals("1");
    }

    public boolean isChapterVideoAdOpen() {
        // Video ads follow the same rule: they are open unless setAdsChapterVideo stored a value
        // other than "1".
        return PrefsHelper.getString(MainApplication.getAppContext(), PreferenceKeys.isOpenVideoAd, "1").equals("1");
    }

}
