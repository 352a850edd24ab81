package com.branenex.reader.components.chapter;

import android.content.ContentValues;
import android.content.Context;

import com.branenex.z.core.network.HttpManager;
import com.branenex.z.core.network.ResponseListener;
import com.branenex.z.core.network.Result;

import org.json.JSONObject;

/**
 * Buys chapters with the user's coupons and coins: POST token, book_id and chapter_ids ("12,15").
 * The server answers error 0 when bought and 3 with a message when the balance is too low.
 */
public class ChapterPurchase {

    public interface PurchaseCallback {
        void onError(int code, String message);

        void onSuccess(String message);
    }

    private long bookId;
    private String chapterIds;

    private ChapterPurchase(long bookId, String chapterIds) {
        this.bookId = bookId;
        this.chapterIds = chapterIds;
    }

    public static ChapterPurchase buyChapters(long bookId, String chapterIds) {
        return new ChapterPurchase(bookId, chapterIds);
    }

    /**
     * Blocking; the result holds the server's envelope.
     */
    public Result execute() {
        return new HttpManager().postSync(ApiUrls.getBaseUrl() + "/api/purchase/chapter", buildValues());
    }

    private ContentValues buildValues() {
        ContentValues values = new ContentValues();
        values.put("token", ApiUrls.getUserToken());
        values.put("book_id", String.valueOf(bookId));
        values.put("chapter_ids", chapterIds);
        return values;
    }

    /**
     * The callback runs on the main thread: onSuccess with the server's message once the chapters
     * are bought, onError with the server's code and message otherwise.
     */
    public static void buyChaptersAsync(Context context, long bookId, boolean autoBuy, String chapterIds,
                                        int type, String algInfo, final PurchaseCallback callback) {
        ChapterPurchase purchase = new ChapterPurchase(bookId, chapterIds);
        new HttpManager().postAsync(context, ApiUrls.getBaseUrl() + "/api/purchase/chapter", purchase.buildValues(),
                new ResponseListener() {
                    @Override
                    public void onComplete(Result result) {
                        JSONObject json = result.getJson();
                        if (json == null) {
                            callback.onError(result.getCode(), result.getMessage());
                        } else if (json.optInt("error", -1) == 0) {
                            callback.onSuccess(json.optString("msg"));
                        } else {
                            callback.onError(json.optInt("error", -1), json.optString("msg"));
                        }
                    }

                    @Override
                    public void onFailure(Result result) {
                        callback.onError(result.getCode(), result.getMessage());
                    }
                });
    }
}
