/*
 * Shares a book link to Facebook, Instagram, Twitter or Line through ShareSDK, and when a share
 * completes, reports it to the server for the signed-in user. Each share method first stores its
 * book id in the static bookId field and registers the one shared listener. The listener's
 * onComplete later calls reportShare, which reads that field, so the reported id is the one from
 * the most recent share call. Cancels and errors only show a toast.
 */
package com.mivavel.ebook.navigation;

import android.os.Handler;
import android.text.TextUtils;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.instagram.Instagram;
import cn.sharesdk.line.Line;
import cn.sharesdk.twitter.Twitter;

import com.branenex.z.core.util.HashUtil;
import com.mivavel.ebook.MainApplication;
import com.mivavel.ebook.R;
import com.mivavel.ebook.api.client.RetrofitClient;
import com.mivavel.ebook.api.UserApi;
import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.ui.view.CommonToast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class ShareHelper {

    /**
     * The handler is created with no looper argument, so posted toasts run on the thread whose
     * looper was current when the class was initialised.
     */
    private static Handler handler = new Handler();

    private static String bookId;

    public static void shareToFacebook(String bookId) {

        ShareHelper.bookId = bookId;

        Platform platform = ShareSDK.getPlatform(Facebook.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setUrl("http://books.example/share/book/" + bookId);
        // Facebook shares the link as a web page, so only the URL is set and no title text is
        // added.
        sp.setHashtag("");
        sp.setShareType(Platform.SHARE_WEBPAGE);

        platform.setPlatformActionListener(shareListener);
        platform.share(sp);
    }

    public static void shareToInstagram(String bookId, String bookTitle) {

        ShareHelper.bookId = bookId;

        Platform platform = ShareSDK.getPlatform(Instagram.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setText(bookTitle + "http://books.example/share/book/" + bookId);
        sp.setShareType(13);

        platform.setPlatformActionListener(shareListener);
        platform.share(sp);
    }

    public static void shareToTwitter(String bookId, String coverImg, String bookTitle) {

        ShareHelper.bookId = bookId;

        CommonToast.getInstance(MainApplication.getAppContext()).show("分享中...");

        Platform platform = ShareSDK.getPlatform(Twitter.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();

        // Titles longer than 100 characters are cut before the link is appended; for example, a
        // 130-character title keeps its first 100.
        if (bookTitle.length() > 100) {
            bookTitle = bookTitle.substring(0, 100);
        }
        sp.setText(bookTitle + "http://books.example/share/book/" + bookId);
        sp.setImageUrl(coverImg);

        platform.setPlatformActionListener(shareListener);
        platform.share(sp);
    }

    public static void shareToLine(String bookId, String bookTitle) {

        ShareHelper.bookId = bookId;

        Platform platform = ShareSDK.getPlatform(Line.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setText(bookTitle + "http://books.example/share/book/" + bookId);

        platform.setPlatformActionListener(shareListener);
        platform.share(sp);
    }

    private static PlatformActionListener shareListener = new PlatformActionListener() {

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> stringObjectHashMap) {
            // The success toast is skipped for Instagram and Line, but every completed share is
            // still reported.
            if (!TextUtils.isEmpty(platform.getName()) && !platform.getName().equals(Instagram.NAME) && !platform.getName().equals(Line.NAME)) {
                handler.post(() ->
                        CommonToast.getInstance(MainApplication.getAppContext()).show(R.string.str_share_success)
                );
            }
            onShareDone();
        }

        @Override
        public void onCancel(Platform platform, int i) {
            handler.post(() ->
                    CommonToast.getInstance(MainApplication.getAppContext()).show(R.string.str_share_cancel)
            );
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            handler.post(() ->
                    CommonToast.getInstance(MainApplication.getAppContext()).show(R.string.str_share_error)
            );
        }
    };

    static void onShareDone() {
        reportShare();
    }

    private static void reportShare() {

        String token = PrefsHelper.getString(MainApplication.getAppContext(), "user_token", "");
        String userId = PrefsHelper.getString(MainApplication.getAppContext(), PreferenceKeys.userUid, "");

        // Without a stored token and user id nothing is reported, so shares made while signed out
        // are not counted.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(userId)) {
            return;
        }

        // The timestamp is in whole seconds (for example, 12345678 ms becomes 12345), and the same
        // value is both hashed and sent.
        long timeStamp = System.currentTimeMillis() / 1000;
        String sign = null;
        try {
            // The signature hashes the user id, a fixed salt string and the timestamp, in that
            // order. If hashing throws, sign stays null and the request is still sent.
            sign = HashUtil.hash(userId + "YOUR_SIGN_SALT" + timeStamp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The request runs on the io scheduler and is observed on the main thread; its result is
        // ignored.
        RetrofitClient.getInstance().createService(UserApi.class).shareTask(token, bookId, timeStamp, sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseResponse>() {

                    @Override
                    public void onNext(BaseResponse baseResponse) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
