package com.branenex.reader.components.chapter;

import android.content.Context;

import com.branenex.z.core.AppContext;

/**
 * The server's address and the reader's request URLs. The base URL is the one setting that points
 * the whole app at a server: RetrofitClient reads it too. It defaults to the system property
 * "ebook.api.url", else the production address.
 */
public class ApiUrls {
    private static String baseUrl = System.getProperty("ebook.api.url", "https://api.books.example");

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String getUserToken() {
        return AppContext.getApplication().getSharedPreferences("ReaderPrefs", Context.MODE_PRIVATE)
                .getString("user_token", "");
    }

    public static String getUserUid() {
        return AppContext.getApplication().getSharedPreferences("ReaderPrefs", Context.MODE_PRIVATE)
                .getString("user_uid", "");
    }

    /** The reader's chapter list, which opens with the copyright page (copyright=1). */
    public static String getChapterListUrl(long bookId, long startChapterId, int limit) {
        return baseUrl + "/api/book/chapter?token=" + getUserToken() + "&book_id=" + bookId
                + "&start_chapter_id=" + startChapterId + "&limit=" + limit + "&copyright=1";
    }

    public static String getBookInfoUrl(long bookId) {
        return baseUrl + "/api/book/info?book_id=" + bookId + "&token=" + getUserToken();
    }

    public static String getChapterContentUrl(long bookId, long chapterId) {
        return baseUrl + "/api/book/content?token=" + getUserToken() + "&book_id=" + bookId
                + "&chapter_id=" + chapterId;
    }

    public static String getBookmarkUpdateUrl() {
        return baseUrl + "/api/book/add_bookmark";
    }

    public static String getSetReadProgressUrl() {
        return baseUrl + "/api/book/read_progress";
    }

    public static String getReadTimeUrl() {
        return baseUrl + "/api/task/read_length";
    }

    public static String getCoverUrl(long bookId) {
        return baseUrl + "/cover/" + bookId + ".png";
    }
}
