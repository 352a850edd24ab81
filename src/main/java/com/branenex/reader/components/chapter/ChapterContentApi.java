package com.branenex.reader.components.chapter;

import android.content.ContentValues;

import com.branenex.z.core.AppContext;
import com.branenex.z.core.network.HttpManager;
import com.branenex.z.core.network.ResponseListener;
import com.branenex.z.core.network.Result;

/**
 * Server calls of the reading screen: a chapter's content and the reading-time report.
 */
public class ChapterContentApi {

    /**
     * Blocking GET; the body is the server's envelope with the chapter in data.chapter_info, or
     * error 2 with a preview and the price when the chapter must be bought.
     */
    public static Result loadChapterContent(long bookId, long chapterId) {
        HttpManager http = new HttpManager();
        http.setUseCache(false);
        return http.get(ApiUrls.getChapterContentUrl(bookId, chapterId));
    }

    /**
     * Reports a stretch of reading that began at startTime and lasted readMillis, in whole seconds.
     * Without a login token there is no one to credit, so nothing is sent.
     */
    public static void reportReadTime(long readMillis, long startTime) {
        String token = ApiUrls.getUserToken();
        if (token.length() == 0 || readMillis < 1000) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("token", token);
        values.put("length", String.valueOf(readMillis / 1000));
        new HttpManager().postAsync(AppContext.getApplication(), ApiUrls.getReadTimeUrl(), values,
                new ResponseListener());
    }
}
