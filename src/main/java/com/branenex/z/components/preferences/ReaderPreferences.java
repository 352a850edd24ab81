/*
 * Reads and writes reader settings held in the private "ReaderPrefs" shared preferences, and
 * derives login state from the values ApiUrls returns. The preferences object is fetched lazily on
 * the first accessor call, so AppContext.setApplication must have run before any accessor is used.
 * getUserId and hasLoginToken do not touch the preferences.
 */
package com.branenex.z.components.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.branenex.reader.components.chapter.ApiUrls;
import com.branenex.z.core.AppContext;

public class ReaderPreferences {
    private static ReaderPreferences instance;
    private SharedPreferences preferences;

    /**
     * Created lazily on the first call.
     */
    public static ReaderPreferences getInstance() {
        if (instance == null) {
            instance = new ReaderPreferences();
        }
        return instance;
    }

    public boolean isAutoBuyNextChapter() {
        if (this.preferences == null) {
            this.preferences = AppContext.getApplication().getSharedPreferences("ReaderPrefs", Context.MODE_PRIVATE);
        }
        return this.preferences.getBoolean("is_auto_buy_next", false);
    }

    public void setAutoBuyNextChapter(boolean enabled) {
        if (this.preferences == null) {
            this.preferences = AppContext.getApplication().getSharedPreferences("ReaderPrefs", Context.MODE_PRIVATE);
        }
        // commit writes synchronously; its success flag is ignored.
        this.preferences.edit().putBoolean("is_auto_buy_next", enabled).commit();
    }

    public int getRewardAdCount() {
        if (this.preferences == null) {
            this.preferences = AppContext.getApplication().getSharedPreferences("ReaderPrefs", Context.MODE_PRIVATE);
        }
        return this.preferences.getInt("reward_ad_count", 0);
    }

    public int getAdPageLocation() {
        if (this.preferences == null) {
            this.preferences = AppContext.getApplication().getSharedPreferences("ReaderPrefs", Context.MODE_PRIVATE);
        }
        // Stored as a string with default "10"; an empty value falls back to 10, and a non-numeric
        // value makes parseInt throw.
        String string = this.preferences.getString("ad_page_location", "10");
        if (TextUtils.isEmpty(string)) {
            return 10;
        }
        return Integer.parseInt(string);
    }

    public boolean isVideoAdOpen() {
        if (this.preferences == null) {
            this.preferences = AppContext.getApplication().getSharedPreferences("ReaderPrefs", Context.MODE_PRIVATE);
        }
        // A missing key counts as enabled because the default is "1"; any other stored string,
        // "true" included, reads as disabled.
        return this.preferences.getString("is_open_video_ad", "1").equals("1");
    }

    public long getUserId() {
        // Returns 0 when the uid is empty or not a valid long, for example "abc".
        String userUid = ApiUrls.getUserUid();
        if (TextUtils.isEmpty(userUid)) {
            return 0;
        }
        try {
            return Long.parseLong(userUid);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public boolean hasLoginToken() {
        return !TextUtils.isEmpty(ApiUrls.getUserToken());
    }
}
