/*
 * Runs a book reader screen. It takes a book id from the launch intent or a deep link, looks up
 * the stored BookItem, requests the book's info from the server and starts the chapter download
 * before a reader view is shown. Results from the download receiver, the book-info request and the
 * chapter-list updates are all turned into READER_* messages, and handleMessage creates, attaches
 * or reattaches the reader view or shows an error text. Events on ReaderEventBus, told apart by
 * their LongPayload type number, drive menu actions such as sharing, adding to the shelf, showing
 * ads and reopening a chapter. Lifecycle callbacks pass through to the reader view, register and
 * unregister receivers and report reading time, and onCreate sets up either rewarded video or
 * native ads depending on whether the book counts as limited.
 */
package com.mivavel.ebook.mvp.ui.activity;

import com.squareup.otto.Subscribe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.branenex.reader.components.chapter.ApiUrls;
import com.branenex.reader.components.chapter.ChapterContentApi;
import com.branenex.app.components.book.BookDownloadManager;
import com.branenex.app.components.book.BookItemManager;
import com.branenex.app.components.book.ChapterManager;
import com.branenex.app.components.book.DownloadReceiver;
import com.branenex.z.components.entity.BookItem;
import com.branenex.z.components.entity.ChapterItem;
import com.branenex.z.components.payload.LongPayload;
import com.branenex.z.components.preferences.ReaderPreferences;
import com.branenex.z.components.settings2.ReaderSettings;
import com.branenex.z.core.error.ErrorMessages;
import com.branenex.z.core.log.Logger;
import com.branenex.z.core.network.HttpManager;
import com.branenex.z.core.network.ResponseListener;
import com.branenex.z.core.network.Result;
import com.branenex.core.info.PreferenceStore;
import com.branenex.z.core.util.ReaderEventBus;
import com.branenex.z.core.util.PopupUtil;
import com.branenex.z.core.util.TextMeasure;
import com.branenex.ui.widget.CustomToast;
import com.branenex.ui.widget.BasePopupWindow;
import com.mivavel.ebook.R;
import com.mivavel.ebook.common.config.AppKeys;
import com.mivavel.ebook.navigation.Navigator;
import com.mivavel.ebook.navigation.PrefsHelper;
import com.mivavel.ebook.navigation.ShareHelper;
import com.mivavel.ebook.navigation.EventTracker;
import com.mivavel.ebook.api.client.RetrofitClient;
import com.mivavel.ebook.api.BookApi;
import com.mivavel.ebook.api.UserApi;
import com.mivavel.ebook.util.UserSettings;
import com.mivavel.ebook.mvp.model.entity.AdRewardBean;
import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.model.entity.Book;
import com.mivavel.ebook.mvp.model.entity.BookInfo;
import com.mivavel.ebook.mvp.ui.view.NativeAdDialog;
import com.mivavel.ebook.mvp.ui.view.AddBookNoticeDialog;
import com.mivavel.ebook.mvp.ui.view.CommonToast;
import com.mivavel.ebook.mvp.ui.view.SharePopup;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.mopub.nativeads.AdapterHelper;
import com.mopub.nativeads.FacebookAdRenderer;
import com.mopub.nativeads.GooglePlayServicesAdRenderer;
import com.mopub.nativeads.MediaViewBinder;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.MoPubVideoNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.ViewBinder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is handed to the WeakHandler built in onCreate as its Handler.Callback. Each
 * READER_* message sent by the listeners and request callbacks below is therefore handled in
 * handleMessage, which keeps view creation and attachment in one place.
 */
public class BookReaderActivity extends AppCompatActivity implements Handler.Callback {

    /**
     * Set by startDownload and onChapterUpdated. While it is false, the next successful
     * chapter-list update opens the page. Once it is true, such updates only refresh new chapters
     * in the view.
     */
    private boolean chaptersLoaded;
    /**
     * Read from the intent or the deep link in checkBookExists, then replaced by the stored
     * QDBookId once a record is found. The download listener drops events for any other id, and
     * onNewIntent compares the new id against this one to decide whether to release the view.
     */
    private long bookId;
    /**
     * Stored record for bookId. It stays null until checkBookExists finds a record or
     * handleBookInfo stores a new one, and most menu actions return early while it is null.
     */
    private BookItem bookItem;

    /**
     * Created in onCreate. It is dismissed when the page finishes loading or when any READER_START
     * message arrives. On a load failure it shows the message instead of closing.
     */
    private com.branenex.z.readerengine.dialog.LoadingDialog loadingDialog;

    /**
     * Container that the reader view is added to. initLoadingBackground sets its colour and
     * clearBackground makes it transparent once loading ends.
     */
    private RelativeLayout readerRootLayout;
    /**
     * Built lazily by createReaderView and set to null by releaseReaderView when a new intent
     * names another book. Lifecycle, key and result callbacks check it for null before passing
     * anything on.
     */
    private com.branenex.z.readerengine.view.ReaderBaseView readerView;
    /**
     * Reset to false by loadBookData and set by attachReaderView. Because of it, a later
     * READER_START notifies the existing view through onReattached instead of opening it again.
     */
    private boolean viewAttached;
    /**
     * Last battery level from batteryReceiver, in percent. It is handed to the view on every
     * attach and on every battery broadcast.
     */
    private int batteryPercent;
    /**
     * Read in onCreate. onResume reads it again while it is 0, which is what getScreenTimeout
     * returns when the setting can't be read.
     */
    private int screenOffTimeout;
    /**
     * Set on every onResume. onPause reports the time elapsed since then as reading time.
     */
    private long resumeTime = 0L;
    /**
     * Set first thing in onCreate, so that the log lines can print the milliseconds elapsed since
     * creation.
     */
    private long createTime = 0L;
    /**
     * Read from preferences in onCreate and read again in addToShelf just before the request, so a
     * login that happened in the meantime is picked up.
     */
    private String userToken;
    /**
     * Built on first need by RedirectListener and reused after that. Confirming adds the book to
     * the shelf and cancelling finishes the activity.
     */
    private AddBookNoticeDialog addToShelfDialog;
    private com.branenex.z.core.WeakHandler handler;
    private Intent intent;

    /**
     * Created only in initAds, for a limited book with the chapter-end ad open. While it is null,
     * requestNativeAd does nothing and the page trigger asks for a new ad instead of showing one.
     * onDestroy destroys it.
     */
    private MoPubNative mopubNative;
    /**
     * Static so that NativeAdActivity can be given the loaded view. It is cleared before each
     * request, set when a native ad loads, and checked before the popup is shown.
     */
    public static View sAdView;
    /**
     * Stops native requests from overlapping. requestNativeAd sets it, and both the load callback
     * and the fail callback clear it.
     */
    private boolean adRequesting;
    /**
     * Static across instances. The first onResume while it is true reports "before" to the reward
     * endpoint and clears it, and onDestroy sets it again.
     */
    public static boolean sFirstResume = true;
    private NativeAdDialog nativeAdPopup;
    private SharePopup shareDialog;
    /**
     * Set only when a rewarded video completes, so the close callback reports "reward" only for a
     * completed video. It is cleared before each load and before each show.
     */
    private boolean rewardEarned = false;

    private void onPlaceholderEvent() {
    }

    /**
     * True between onPause and onResume. READER_START skips offline handling while this is true.
     */
    private boolean paused;

    private void sendBookExtras() {
        if (bookItem == null)
            return;

        Intent intent = new Intent();
        intent.putExtra("QDBookId", bookItem.QDBookId);
        intent.putExtra("QDBookName", bookItem.BookName);
        intent.putExtra("BookType", bookItem.Type);
        if (bookItem.isOffline()) {
            handleOffline();
        }
    }

    private void handleOffline() {
    }

    private void onEventReset() {
    }

    /**
     * The popup and its click listener are built once and reused, so the listener reads bookId and
     * bookItem at click time, not at build time. Each share target is first looked up with
     * getPackageInfo. If the app isn't installed the lookup throws, and the catch shows the
     * not-installed toast instead of sharing. Any exception from the share call or the tracker
     * lands in the same catch.
     */
    private void showShareDialog() {
        if (bookItem == null) {
            return;
        }
        if (shareDialog == null) {
            shareDialog = new SharePopup(this);
            shareDialog.setOnShareItemClickListener(v -> {
                // The id is passed as a decimal string. For example, bookId 1234 gives "1234" to
                // both the share helper and the tracker.
                String currentBookId = "" + bookId;
                switch (v.getId()) {
                    case R.id.llFacebook: {
                        try {
                            this.getPackageManager().getPackageInfo("com.facebook.katana", 0);
                            ShareHelper.shareToFacebook(currentBookId);
                            EventTracker.trackShare(currentBookId, "Facebook");
                        } catch (Exception e) {
                            CommonToast
                                    .getInstance(getBaseContext())
                                    .show(this.getString(R.string.str_share_notapp, "Facebook"));
                        }
                    }
                    break;
                    case R.id.llInstagram: {
                        try {
                            this.getPackageManager().getPackageInfo("com.instagram.android", 0);
                            ShareHelper.shareToInstagram(currentBookId, bookItem.BookDescription);
                            EventTracker.trackShare(currentBookId, "Instagram");
                        } catch (Exception e) {
                            CommonToast
                                    .getInstance(getBaseContext())
                                    .show(this.getString(R.string.str_share_notapp, "Instagram"));
                        }
                    }
                    break;
                    case R.id.llLine: {
                        try {
                            getPackageManager().getPackageInfo("jp.naver.line.android", 0);
                            ShareHelper.shareToLine(currentBookId, bookItem.BookDescription);
                            EventTracker.trackShare(currentBookId, "Line");
                        } catch (Exception e) {
                            CommonToast
                                    .getInstance(getBaseContext())
                                    .show(this.getString(R.string.str_share_notapp, "Line"));
                        }
                    }
                    break;
                    case R.id.llTwitter: {
                        try {
                            getPackageManager().getPackageInfo("com.twitter.android", 0);
                            ShareHelper.shareToTwitter(currentBookId, bookItem.Cover, bookItem.BookDescription);
                            EventTracker.trackShare(currentBookId, "Twitter");
                        } catch (Exception e) {
                            CommonToast
                                    .getInstance(getBaseContext())
                                    .show(this.getString(R.string.str_share_notapp, "Twitter"));
                        }
                    }
                    break;
                    default:
                        break;
                }
            });
        }
        shareDialog.show();
    }

    /**
     * Registered in onCreate and unregistered in onDestroy. Its callbacks don't touch the view
     * directly: failures and list results are sent to the handler as READER_* messages and acted
     * on in handleMessage.
     */
    private DownloadReceiver downloadListener = new DownloadReceiver() {
        @Override
        protected void onDownloadStart(long bookId) {
            // 开始下载
            Logger.error("beginDownLoad");
            CustomToast.show(BookReaderActivity.this, R.string.start_download, Toast.LENGTH_LONG);
        }

        @Override
        protected void onDownloadComplete(long bookId) {
            // 下载结束
            Logger.error("downLoadFinish");
            CustomToast.show(BookReaderActivity.this, R.string.end_download, Toast.LENGTH_LONG);
        }

        @Override
        protected void onDownloadProgress(long bookId, int percent) {
            // 更新下载进度
        }

        // Code -99906 goes to offline handling. Every other error is forwarded as READER_START with the
        // server text in obj and the code in arg1.
        @Override
        protected void onDownloadError(long bookId, int errorCode, String message) {
            // 下载出错
            Logger.error("downloadError");
            if (errorCode == -99906) {
                Logger.error("ERROR_ISOFFLINE");
                handleOffline();
            } else {
                // The server text goes into obj, so handleMessage shows it as a toast and doesn't
                // attach the view. If the message is null, obj is null and READER_START carries on
                // to open the view.
                Message msg = new Message();
                msg.what = READER_START;
                msg.obj = message;
                msg.arg1 = errorCode;
                handler.sendMessage(msg);
            }
        }

        // Events for any book other than the current bookId are ignored. Code 0 opens the page the
        // first time the list arrives. Later it only turns the page when ChapterManager reports
        // new chapters. Code -69920 is dropped without a message. Any other code is sent as READER_START
        // with a text.
        @Override
        protected void onChapterUpdated(long bookId, int errorCode) {
            // 下载清单结束
            Logger.error("updateListFinish");
            if (bookId != BookReaderActivity.this.bookId)
                return;

            // Without a view the chapter list can't be shown, so a fixed init error is sent
            // instead of opening the page.
            if (readerView == null) {
                handler.sendEmptyMessage(READER_INIT_ERROR);
                return;
            }
            // Clears the view's update flag before any branch runs, including the error branches.
            readerView.setIsUpdateChapters(false);
            if (errorCode == 0) {
                if (!chaptersLoaded) {
                    // 打开阅读界面
                    handler.sendEmptyMessage(READER_OPENDOC);
                    chaptersLoaded = true;
                } else {
                    // 重新加载目录
                    if (ChapterManager.getInstance(BookReaderActivity.this.bookId).hasNewChapters()) {
                        readerView.onNewChapters();
                    }
                }
            } else if (errorCode != -69920) {
                Message msg = new Message();
                msg.what = READER_START;
                // The code is mapped to a text first. With no mapped text, for example code -5,
                // the message becomes the retry text followed by "(-5)". arg1 stays 0 here, since
                // handleMessage reads only obj.
                String errorMessage = ErrorMessages.getErrorMessage(errorCode);
                if (TextUtils.isEmpty(errorMessage))
                    errorMessage = BookReaderActivity.this.getString(R.string.read_open_failed_retry) + "(" + errorCode + ")";
                msg.obj = errorMessage;
                handler.sendMessage(msg);
            }
        }
    };
    /**
     * Codes for handleMessage. READER_INIT creates the view and starts the download, READER_START
     * attaches the view or shows an error, READER_OPENDOC attaches the view, and READER_INIT_ERROR
     * shows a fixed error toast.
     */
    private static final int READER_INIT = 700;
    private static final int READER_START = 701;
    private static final int READER_OPENDOC = 702;
    private static final int READER_INIT_ERROR = 703;

    /**
     * Runs on the WeakHandler. READER_START also carries failures: senders set obj to a text and
     * arg1 to a code, and then the text is shown instead of a reader view.
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Every case returns true, so only codes outside the four READER_* values reach the final
        // false.
        switch (msg.what) {
            case READER_START: {
                // The dialog is closed whether the message reports success or failure.
                if (loadingDialog != null)
                    loadingDialog.dismiss();
                if (msg.obj != null) {
                    CustomToast.show(this, (String) msg.obj, false, TextMeasure.activityName(this));
                    return true;
                }
                if (readerView == null) {
                    createReaderView();
                }
                // The first start opens the view at the intent's position through
                // attachReaderView. Later starts only tell the existing view that it was
                // reattached.
                if (!viewAttached) {
                    attachReaderView();
                } else {
                    readerView.onReattached();
                }
                if (!paused)
                    if (bookItem != null && bookItem.isOffline()) {
                        handleOffline();
                    }
            }
            return true;
            // Attaches even when the view is already attached. attachReaderView removes all
            // children of the root first, so the same view is not added twice.
            case READER_OPENDOC: {
                if (readerView == null)
                    createReaderView();
                attachReaderView();
            }
            return true;
            // Sent by handleBookInfo after a new record is stored. startDownload then decides
            // whether to fetch chapters or open the page directly.
            case READER_INIT: {
                if (readerView == null) {
                    createReaderView();
                }
                startDownload();
            }
            return true;
            case READER_INIT_ERROR:
                CustomToast.show(this, getString(R.string.read_init_error), false, TextMeasure.activityName(this));
                return true;
        }
        return false;
    }

    private AddBookNoticeDialog.AddBookNoticeListener dialogCallback = new AddBookNoticeDialog.AddBookNoticeListener() {
        @Override
        public void onConfirm() {
            addToShelf(true);
        }

        @Override
        public void onCancel() {
            finish();
        }
    };

    /**
     * Keeps the loading background while the view still reports loading, and otherwise makes the
     * root transparent. With no view nothing changes.
     */
    private void clearBackground() {
        if (readerView != null) {
            if (readerView.isLoading())
                return;
            readerRootLayout.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Set on every view that createReaderView builds. A finished load hides the dialog and clears
     * the background. A failed load keeps the dialog up and shows the message.
     */
    private class LoadingListener implements com.branenex.z.readerengine.listeners.ContentListener {

        @Override
        public void onLoadFinished() {
            if (loadingDialog != null && loadingDialog.isShowing())
                loadingDialog.dismiss();

            clearBackground();
        }

        @Override
        public void onLoadFailed(String message) {
            if (loadingDialog != null)
                loadingDialog.showMessage(message);
        }
    }

    /**
     * Answers the view's availability check. When BookItemManager says the book isn't available,
     * it shows the add-to-shelf dialog and returns true. Otherwise it returns false and shows
     * nothing.
     */
    private class RedirectListener implements com.branenex.z.readerengine.listeners.Availability {
        @Override
        public boolean isAvailable() {
            if (!BookItemManager.getInstance().isAvailable(bookId)) {
                if (addToShelfDialog == null) {
                    addToShelfDialog = new AddBookNoticeDialog(BookReaderActivity.this);
                    addToShelfDialog.setListener(dialogCallback);
                }
                addToShelfDialog.show();
                return true;
            }
            return false;
        }
    }

    /**
     * Needs intent and readerRootLayout to be set, so it can only run after onCreate has parsed
     * the intent and inflated the layout. The view receives bookItem as it is at this moment. For
     * a deep link, parseIntent builds a new Intent without AlgInfo, so null is passed there.
     */
    private void createReaderView() {
        readerView = new com.branenex.z.readerengine.view.ReaderView(this, bookItem);
        readerView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        readerView.setOnLoadingFinishListener(new LoadingListener());
        readerView.setRedirectListener(new RedirectListener());
        String algInfo = intent.getStringExtra("AlgInfo");
        readerView.setAlgInfo(algInfo);
        readerView.setRootView(readerRootLayout);
    }

    /**
     * Registered in onResume and unregistered in onPause, so battery changes reach the view only
     * while the activity is in front.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                int level = intent.getIntExtra("level", 0);
                int scale = intent.getIntExtra("scale", 100);
                // level and scale default to 0 and 100. For example, level 45 with scale 50 gives
                // 90, and integer division rounds any fraction down.
                batteryPercent = level * 100 / scale;
                if (readerView != null) {
                    readerView.setBatteryPercent(batteryPercent);
                }
            }
        }
    };

    /**
     * Counts type-120 page events for the whole life of the activity. It is not reset when
     * onNewIntent loads another book.
     */
    private int adTriggerCount = 0;
    private BroadcastReceiver qqPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * The view is told about the change before the superclass handles it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (readerView != null) {
            readerView.onConfigChanged();
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Order matters here. The handler must exist before anything can post to it, the layout must
     * be inflated before readerRootLayout and its background are set, and the intent must be
     * parsed before loadBookData reads book_id. The download listener and the event bus are
     * registered before loadBookData, so early results have a receiver. initAds runs last so that
     * isLimitedBook can see a record that checkBookExists found.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        createTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        handler = new com.branenex.z.core.WeakHandler(this);
        userToken = PrefsHelper.getString(this.getBaseContext(), "user_token", "");
        hideStatusBar();
        lockPortrait();
        setContentView(R.layout.activity_book_reader);

        // parseIntent may swap the launch intent for a new one built from deep-link parameters.
        // Most later reads use this field, while checkBookExists and reopenChapter also read
        // getIntent().
        intent=  parseIntent(getIntent());
        intent.getStringExtra("from");

        readerRootLayout = (RelativeLayout) findViewById(R.id.reader_root_layout);
        loadingDialog = new com.branenex.z.readerengine.dialog.LoadingDialog(this, R.style.loadingDialog);
        clearState();
        screenOffTimeout = getScreenTimeout();
        initLoadingBackground();
        downloadListener.register(this);
        ReaderEventBus.getInstance().register(this);

        loadBookData();
        initAds();
    }

    /**
     * When the book is already stored, the download starts at once and loaded is true, so
     * handleBookInfo's own failure branches stay silent and the request only refreshes the record.
     * When nothing is stored, loaded is false, and handleBookInfo has to store the book and send
     * READER_INIT or else report an error.
     */
    private void loadBookData() {
        boolean loaded = false;
        viewAttached = false;
        if (checkBookExists()) {
            startDownload();
            loaded = true;
        }
        loadBookInfo(loaded);
    }

    private void hideStatusBar() {
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
    }

    /**
     * Night mode 1 gives a black root and any other value gives light grey. Event 130 runs this
     * again, so a mode change repaints the root.
     */
    private void initLoadingBackground() {
        Logger.error("BookReaderActivity initLoadingBackground = " + (System.currentTimeMillis() - createTime));
        if (ReaderSettings.getInstance().getReadingNightMode() == 1) {
            readerRootLayout.setBackgroundColor(Color.parseColor("#000000"));
        } else {
            ReaderSettings.getInstance().getBackImage();
            try {
                readerRootLayout.setBackgroundColor(Color.parseColor("#eeeeee"));
            } catch (OutOfMemoryError e) {
                Logger.logException(e);
            }
        }
    }

    /**
     * Runs once, from onCreate, so the choice depends on bookItem as it was found then. With no
     * stored book, isLimitedBook returns false and only the rewarded branch can apply. The two
     * branches exclude each other, because one needs a book that isn't limited and the other a
     * limited one.
     */
    private void initAds() {
        boolean isLimited = isLimitedBook();
        if (!isLimited && UserSettings.getInstance().isChapterVideoAdOpen() &&UserSettings.getInstance().getRewardAdCount() > 0) {
            // The listener is set on MoPubRewardedVideos as a whole, not on this activity, and
            // onDestroy clears it.
            MoPubRewardedVideos.setRewardedVideoListener(new MoPubRewardedVideoListener() {

                @Override
                public void onRewardedVideoClicked(@NonNull String adUnitId) {
                    Logger.debugWithTag("MoPub", "onRewardedVideoClicked");
                }

                // 正常播放完，关闭视频，服务器才算加分数
                @Override
                public void onRewardedVideoClosed(@NonNull String adUnitId) {
                    Logger.debugWithTag("MoPub", "onRewardedVideoClosed");
                    if (rewardEarned) {
                        reportAdReward("reward");
                    }
                    // Reloads after every close so that another video is ready for the next
                    // type-118 event. loadRewardedVideo also clears rewardEarned.
                    loadRewardedVideo();
                }

                @Override
                public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward reward) {
                    Logger.debugWithTag("MoPub", "onRewardedVideoCompleted");
                    rewardEarned = true;
                }

                @Override
                public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
                    // 广告加载失败
                    Logger.debugWithTag("MoPub", "onRewardedVideoLoadFailure == " + errorCode.toString());
                }

                @Override
                public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
                    // 广告加载成功
                    Logger.debugWithTag("MoPub", "onRewardedVideoLoadSuccess");
                }

                @Override
                public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
                    // 广告播放错误
                    Logger.debugWithTag("MoPub", "onRewardedVideoPlaybackError");
                }

                @Override
                public void onRewardedVideoStarted(@NonNull String adUnitId) {
                    // 开始播放广告
                    Logger.debugWithTag("MoPub", "onRewardedVideoStarted");
                }
            });

            // If the SDK isn't ready, nothing is loaded here. A later type-118 event then finds no
            // video and starts a load itself.
            if (MoPub.isSdkInitialized()) {
                loadRewardedVideo();
            } else {
                Logger.debugWithTag("MoPub", "MoPub sdk not initFinished");
            }
        }

        if (isLimited && UserSettings.getInstance().isChapterEndAdOpen()) {
            mopubNative = new MoPubNative(getBaseContext(), AppKeys.appKey, new MoPubNative.MoPubNativeNetworkListener() {
                @Override
                public void onNativeFail(NativeErrorCode errorCode) {
                    adRequesting = false;
                }

                @Override
                public void onNativeLoad(NativeAd nativeAd) {
                    adRequesting = false;
                    if (nativeAd == null) {
                        return; //没有 快速结束
                    }

                    // The built view is kept in sAdView, where the page trigger and
                    // showNativeAdPopup pick it up.
                    AdapterHelper adapterHelper = new AdapterHelper(getBaseContext(), 0, 2);
                    ViewBinder viewBinder = new ViewBinder.Builder(0).build();
                    sAdView = adapterHelper.getAdView(null, null, nativeAd, viewBinder);
                }
            });

            //  根据自己app的广告样式去配置
            MoPubStaticNativeAdRenderer staticNativeAdRenderer = new MoPubStaticNativeAdRenderer(
                    new ViewBinder.Builder(R.layout.native_ad_static)
                            .titleId(R.id.native_title)
                            .textId(R.id.native_text)
                            .mainImageId(R.id.native_main_image)
                            .iconImageId(R.id.native_icon_image)
                            .callToActionId(R.id.native_cta)
                            .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                            .build());
            MoPubVideoNativeAdRenderer moPubVideoNativeAdRenderer = new MoPubVideoNativeAdRenderer(
                    new MediaViewBinder.Builder(R.layout.native_ad_google)
                            .titleId(R.id.native_title)
                            .textId(R.id.native_text)
                            .mediaLayoutId(R.id.native_media_layout)
                            .iconImageId(R.id.native_icon_image)
                            .callToActionId(R.id.native_cta)
                            .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                            .build());
            final FacebookAdRenderer facebookAdRenderer = new FacebookAdRenderer(
                    new FacebookAdRenderer.FacebookViewBinder.Builder(R.layout.native_ad_video)
                            .titleId(R.id.native_title)
                            .textId(R.id.native_text)
                            .mediaViewId(R.id.native_media_view)
                            .adIconViewId(R.id.native_icon)
                            .callToActionId(R.id.native_cta)
                            .adChoicesRelativeLayoutId(R.id.native_privacy_information_icon_layout)
                            .build());

            //  根据自己app的广告样式去配置
            GooglePlayServicesAdRenderer googlePlayServicesAdRenderer = new GooglePlayServicesAdRenderer(
                    new MediaViewBinder.Builder(R.layout.native_ad_google)
                            .titleId(R.id.native_title)
                            .textId(R.id.native_text)
                            .mediaLayoutId(R.id.native_media_layout)
                            .iconImageId(R.id.native_icon_image)
                            .callToActionId(R.id.native_cta)
                            .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                            .build());

            // All four renderers are registered before the first request at the end of this
            // branch.
            mopubNative.registerAdRenderer(facebookAdRenderer);
            mopubNative.registerAdRenderer(googlePlayServicesAdRenderer);
            mopubNative.registerAdRenderer(staticNativeAdRenderer);
            mopubNative.registerAdRenderer(moPubVideoNativeAdRenderer);

            requestNativeAd();
        }
    }

    /**
     * Clears the root, then hands the current intent and battery level to the view before
     * openAtIntent, so both are in place when the view opens.
     */
    private void attachReaderView() {
        readerRootLayout.removeAllViews();
        if (readerView != null) {
            readerView.setIntent(intent);
            readerView.setBatteryPercent(batteryPercent);
            readerView.openAtIntent();
            viewAttached = true;
        }
        readerRootLayout.addView(readerView);
    }

    /**
     * Because the orientation is fixed to portrait, onConfigurationChanged only has to tell the
     * view that the configuration changed.
     */
    private void lockPortrait() {
        // 强制竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * No record counts as not limited. Price goes through Double.valueOf. A price at or below 0
     * counts as limited, and a positive price counts as limited only when IsLimit is 1. For
     * example, price 0 gives true, while price 3.5 with IsLimit 0 gives false.
     */
    private boolean isLimitedBook() {
        boolean isLimited = false;
        if (bookItem != null) {
            if (Double.valueOf(bookItem.Price) > 0) {
                isLimited = bookItem.IsLimit == 1;
            } else {
                isLimited = true;
            }
        }
        return isLimited;
    }

    private void openLogin() {
        Navigator.openLogin(this);
    }

    /**
     * Skips when there is no native client or a request is already running. sAdView is cleared
     * first, so a stale ad isn't shown while the new one loads.
     */
    private void requestNativeAd() {
        if (mopubNative != null && !adRequesting) {
            adRequesting = true;
            sAdView = null;
            mopubNative.makeRequest();
        }
    }

    /**
     * Asks for a video only while the stored reward count is above 0. reportAdReward updates that
     * count from the server's schedule.
     */
    private void loadRewardedVideo() {
        rewardEarned = false;
        if (UserSettings.getInstance().getRewardAdCount() > 0) {
            MoPubRewardedVideos.loadRewardedVideo(AppKeys.accessKey);
        }
    }

    /**
     * Drops the view reference and empties the root, so the next loadBookData builds a new view
     * for the new book.
     */
    private void releaseReaderView() {
        if (readerView != null) {
            readerView = null;
        }
        readerRootLayout.removeAllViews();
    }

    /**
     * Called from onPause with the time since the last onResume. For example, a resume at 10000 ms
     * and a pause at 70000 ms report 60000 with a start of 10000. Exceptions are printed so the
     * pause carries on.
     */
    private void reportReadingTime() {
        try {
            ChapterContentApi.reportReadTime(System.currentTimeMillis() - resumeTime, resumeTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the guide at most once. The flag is set to 1 right after the popup is scheduled, so
     * later type-121 events return at once. The popup is posted 100 ms later, and a failure there
     * is logged. Any touch closes it, recycles the guide view and tells the reader view, and
     * returning false lets the touch carry on.
     */
    private void showPageTurnGuide() {
        if (ReaderSettings.getInstance().getShowHelpReader() == 1)
            return;
        if (isFinishing()) return;

        com.branenex.z.readerengine.view.PageTurnGuideView guideView = new com.branenex.z.readerengine.view.PageTurnGuideView(this);
        guideView.setTag("Reader");
        BasePopupWindow readPopup = new BasePopupWindow(guideView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        readPopup.setFocusable(true);
        readPopup.setBackgroundDrawable(new BitmapDrawable());
        readPopup.setClippingEnabled(false);
        readPopup.setOutsideTouchable(false);
        readPopup.setTouchInterceptor((v, event) -> {
            PopupUtil.dismiss(readPopup);
            guideView.recycle();
            readerView.onGuideClosed();
            return false;
        });
        readerView.onGuideShown();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    readPopup.showAtLocation(readerView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        }, 100);
        ReaderSettings.getInstance().setShowHelpReader(1);
    }

    private void clearState() {

    }

    /**
     * The dialog is built once. A click hands sAdView, as it is at click time, to NativeAdActivity
     * through its static field and starts that activity with no transition animation.
     */
    private void showNativeAdPopup() {
        if (nativeAdPopup == null) {
            nativeAdPopup = new NativeAdDialog(this);
            nativeAdPopup.setOnAdClickListener(which -> {
                NativeAdActivity.cachedAdView = sAdView;
                Intent intent = new Intent(getApplicationContext(), NativeAdActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
            });
        }
        nativeAdPopup.showDialog();
    }

    /**
     * Reached through event 132.
     */
    private void openFeedback() {
        com.alibaba.sdk.android.feedback.impl.FeedbackAPI.openFeedbackActivity();
    }

    /**
     * With a record present, the whole book is queued again through BookDownloadManager with both
     * options set to true. Without a record nothing is queued.
     */
    private void retryDownload(long ChapterId, int errorCode, String errorMessage) {
        if (bookItem == null)
            return;

        BookDownloadManager.getInstance().enqueueBookWithOptions(bookId, true, true);
    }

    /**
     * Unregistering a receiver that isn't registered throws IllegalArgumentException. It is logged
     * here so onPause and onDestroy carry on.
     */
    private void unregisterReceiverSafely(BroadcastReceiver receiver) {
        try {
            if (receiver != null)
                unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            Logger.logException(e);
        }
    }

    /**
     * An IllegalArgumentException from registration is logged instead of being thrown out of
     * onStart or onResume.
     */
    private void registerReceiverSafely(BroadcastReceiver receiver, IntentFilter filter) {
        try {
            registerReceiver(receiver, filter);
        } catch (IllegalArgumentException e) {
            Logger.logException(e);
        }
    }

    /**
     * A null intent gives an empty Intent, so book_id later reads as -1. An intent with a positive
     * book_id extra is returned as it is. Otherwise the ids come from the data URI into a new
     * Intent tagged from=deeplink: for example ?book_id=42&chapter_id=7 gives extras 42,
     * "deeplink" and 7. A bad or non-positive book_id leaves the Intent empty. A bad chapter_id
     * only drops that one extra.
     */
    private Intent parseIntent(Intent intent) {
        Intent mIntent = new Intent();
        if (intent == null) return mIntent;
        long bookId = intent.getLongExtra("book_id", -1);
        if (bookId > 0) {
            return intent;
        }
        // 从深度链接的参数中取书籍和章节 id
        Uri parseUri = intent.getData();
        if (parseUri != null) {
            String bookHref = parseUri.getQueryParameter("book_id");
            Logger.debugWithTag("deepLinkBookId", bookHref);
            try {
                if (!TextUtils.isEmpty(bookHref)) {
                    bookId = Long.parseLong(bookHref);
                    if (bookId > 0) {
                        mIntent.putExtra("book_id", bookId);
                        mIntent.putExtra("from", "deeplink");
                        String chapterHref = parseUri.getQueryParameter("chapter_id");
                        Logger.debugWithTag("deepLinkChapterId", chapterHref + "----");
                        try {
                            if (!TextUtils.isEmpty(chapterHref)) {
                                long currentChapterId = Long.parseLong(chapterHref);
                                if (currentChapterId > 0)
                                    mIntent.putExtra("chapter_id", currentChapterId);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mIntent;
    }

    /**
     * Parses the body as BaseResponse<BookInfo> with Gson. Each failure branch sends a
     * READER_START error only when loaded is false. An existing record is only updated, and
     * nothing is sent because the page is already opening. A new record is stored and read back
     * into this.bookItem, and READER_INIT is sent only when loaded is false.
     */
    private void handleBookInfo(Result result, boolean loaded) {
        if (result == null || result.getBody() == null) {
            if (!loaded) {
                Message msg = new Message();
                msg.what = READER_START;
                msg.obj = getString(R.string.read_open_failed_retry) + "(-89904)";
                msg.arg1 = -89904;
                handler.sendMessage(msg);
            }
            return;
        }
        Gson gson = new Gson();
        Type type = new TypeToken<BaseResponse<BookInfo>>() {
        }.getType();
        BaseResponse<BookInfo> responseBody = gson.fromJson(result.getBody(), type);

        if (responseBody != null && responseBody.getCode().equals("0") && responseBody.getData() != null) {
            BookInfo bookInfo = responseBody.getData();
            Book book = bookInfo.getBook();
            if (book == null) {
                if (loaded) return;
                Message msg = new Message();
                msg.what = READER_START;
                msg.obj = getString(R.string.read_open_failed_retry) + "(-89904)";
                msg.arg1 = -89904;
                handler.sendMessage(msg);
                return;
            }
            // This local shadows the field. In the update branch the field keeps its earlier
            // object, and only the stored record changes.
            BookItem bookItem = new BookItem();
            bookItem.BookName = book.getTitle();
            bookItem.Price = book.getPrice();
            bookItem.IsLimit = book.getLimit_free();
            bookItem.Cover = book.getCover_img();
            bookItem.QDBookId = BookItem.getBookId(book.getBook_id());
            bookItem.BookDescription = book.getDesc();
            bookItem.OpTime = System.currentTimeMillis();
            // Status is 0 when the server says the book is on the shelf and -4 otherwise. putBook
            // receives the opposite flag.
            bookItem.Status = bookInfo.isIn_shelf() ? 0 : -4;
            if (BookItemManager.getInstance().getBookByQdId(bookId) != null) {
                BookItemManager.getInstance().updateBook(bookItem);
            } else {
                int putResult = BookItemManager.getInstance().putBook(bookItem, !bookInfo.isIn_shelf());
                // A non-zero result from putBook is reported in the same way as a missing book,
                // with -89904.
                if (putResult != 0) {
                    if (loaded) return;

                    Message msg = new Message();
                    msg.what = READER_START;
                    msg.obj = getString(R.string.read_open_failed_retry) + "(-89904)";
                    msg.arg1 = -89904;
                    handler.sendMessage(msg);
                    return;
                }
                // Reads the stored copy back by QDBookId instead of keeping the local object.
                this.bookItem = BookItemManager.getInstance().getBookByQdId(bookItem.QDBookId);
                if (!loaded)
                    handler.sendEmptyMessage(READER_INIT);
            }
        } else {
            if (loaded) return;

            Message msg = new Message();
            msg.what = READER_START;
            // obj carries the server code when there is a body. For example, code "5" gives the
            // retry text followed by "(5)", while arg1 is -89902 in this branch whatever the code.
            String errorCode = responseBody == null ? "-89902" : responseBody.getCode();
            msg.obj = getString(R.string.read_open_failed_retry) + "(" + errorCode + ")";
            msg.arg1 = -89902;
            handler.sendMessage(msg);
        }
    }

    /**
     * Without a login token the user is sent to login first. The request reads userToken again
     * before sending, and Status 0 is stored only on success.
     */
    private void addToShelf(boolean fromDialog) {
        if (!ReaderPreferences.getInstance().hasLoginToken()) {
            openLogin();
            return;
        }
        userToken = PrefsHelper.getString(this.getBaseContext(), "user_token", "");
        BookApi bookApi = RetrofitClient.getInstance().createService(BookApi.class);
        bookApi.addToBookshelf(userToken, "" + bookId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseResponse>() {

                    @Override
                    public void onNext(BaseResponse value) {
                        // Only a successful answer posts event 134 on EventBus, marks the record
                        // as shelved with Status 0 and tracks the add.
                        if (value.isSuccess()) {
                            EventBus.getDefault().post(new LongPayload(134));
                            bookItem.Status = 0;
                            BookItemManager.getInstance().updateBook(bookItem);
                            EventTracker.trackAddBookshelf(String.valueOf(bookId));
                        }
                        // Both callers in view, the dialog's confirm and event 134, pass true, so
                        // the result toast appears in both cases.
                        if (fromDialog)
                            CustomToast.show(BookReaderActivity.this, value.isSuccess() ? R.string.jiaru_shujia : R.string.jiaru_shujiashibai_jianchawangluo, Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (fromDialog) {
                            CustomToast.show(BookReaderActivity.this, R.string.jiaru_shujiashibai_jianchawangluo, Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Does nothing without a record. Otherwise it opens the chapter bookmark screen for the book's
     * QDBookId.
     */
    private void openBookDetail(boolean skipToBack, boolean autoAdd) {
        if (bookItem == null)
            return;

        Navigator.openChapterBookmark(this, "" + bookItem.QDBookId);
    }

    private boolean isActive() {
        return true;
    }

    /**
     * Does nothing until a view exists. onActivityResult calls it for request 120.
     */
    public void jumpToChapter(long targetChapterId) {
        if (readerView != null) {
            readerView.onChapterChanged(targetChapterId);
        }
    }

    /**
     * Starts this activity again with ReTry set. If the intent reaches onNewIntent with the same
     * book id, ReTry makes that path reload the book instead of only passing the intent to the
     * view. AlgInfo is copied from the launching intent, not from the parsed one.
     */
    private void reopenChapter(long chapterId) {
        if (bookItem == null)
            return;

        Intent intent = new Intent(this, BookReaderActivity.class);
        intent.putExtra("chapter_id", chapterId);
        intent.putExtra("book_id", bookItem.QDBookId);
        intent.putExtra("ReTry", true);
        intent.putExtra("AlgInfo", getIntent().getStringExtra("AlgInfo"));
        startActivity(intent);
    }

    /**
     * Sends only when UserSettings has a token and the chapter-end ad is open. The returned
     * schedule is stored through setRewardAdCount. An empty prize is posted as 0 with event 119.
     */
    private void reportAdReward(String active) {
        String userToken = UserSettings.getInstance().getUserToken();
        boolean chapterEndAdOpen = UserSettings.getInstance().isChapterEndAdOpen();
        if (!TextUtils.isEmpty(userToken) && chapterEndAdOpen) {
            RetrofitClient.getInstance().createService(UserApi.class)
                    .exchangeAds(userToken, active)
                    .enqueue(new Callback<BaseResponse<AdRewardBean>>() {
                        @Override
                        public void onResponse(Call<BaseResponse<AdRewardBean>> call, Response<BaseResponse<AdRewardBean>> response) {
                            // A response that arrives after the activity started finishing is
                            // dropped.
                            if (isFinishing()) {
                                return;
                            }
                            BaseResponse<AdRewardBean> body = response.body();
                            if (body == null) return;
                            if (body.isSuccess()) {
                                final AdRewardBean reward = body.getData();
                                if (reward == null) return;
                                int schedule = reward.getSchedule();
                                // The server's schedule becomes the new reward count. For example,
                                // a schedule of 3 lets loadRewardedVideo keep loading, and 0 stops
                                // it.
                                UserSettings.getInstance().setRewardAdCount(schedule);
                                LongPayload payload = new LongPayload(119);
                                String prize = reward.getPrize();
                                // The prize is posted as an Integer. For example, prize "20" is
                                // posted as 20.
                                payload.setArgs(new Object[]{Integer.valueOf(TextUtils.isEmpty(prize) ? "0" : prize)});
                                EventBus.getDefault().post(payload);
                            }
                        }

                        @Override
                        public void onFailure(Call<BaseResponse<AdRewardBean>> call, Throwable t) {
                            if (BookReaderActivity.this.isFinishing()) {
                                return;
                            }
                            // Unless the activity is finishing, a fixed failure toast is shown.
                            CommonToast.getInstance(getBaseContext()).show("服务器开小差了");
                        }
                    });
        }
    }

    /**
     * Requests the book info asynchronously. A success without JSON, or an exception inside
     * handleBookInfo, sends an error whatever loaded is, unlike the silent branches inside
     * handleBookInfo. A transport failure passes on the result's own message and code.
     */
    private void loadBookInfo(boolean loaded) {
        String url = ApiUrls.getBookInfoUrl(bookId);
        new HttpManager().getAsync(this, url, new ResponseListener() {
            @Override
            public void onSuccess(Result result) {
                if(result.getJson() == null){
                    Message msg = new Message();
                    msg.what = READER_START;
                    msg.obj = getString(R.string.read_open_failed_retry) + "(-89902)";
                    msg.arg1 = -89902;
                    handler.sendMessage(msg);
                    return;
                }
                try {
                    handleBookInfo(result, loaded);
                } catch (Exception e) {
                    Logger.logException(e);
                    Message msg = new Message();
                    msg.what = READER_START;
                    msg.obj = getString(R.string.read_open_failed_retry) + "(-89907)";
                    msg.arg1 = -89907;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(Result result) {
                Message msg = new Message();
                msg.what = READER_START;
                msg.obj = result.getMessage();
                msg.arg1 = result.getCode();
                handler.sendMessage(msg);
            }
        });
    }

    private void handleCommentEvent(String body) {
        if (bookItem == null)
            return;
    }

    private void onEmptyBoolEvent(boolean onCold) {
    }

    /**
     * Opens the recharge screen through Navigator. Event 110 is the caller.
     */
    private void openCatalog(int type) {
        Navigator.openRecharge(this);
    }

    private void handleOtherEvent(String body) {
        if (bookItem == null)
            return;
    }

    /**
     * Reads book_id from the parsed intent. When that is negative, it falls back to the data URI
     * of getIntent(), the launching intent, which onNewIntent does not replace. A missing or bad
     * value is logged and bookId keeps its value. A found record sets bookId to its QDBookId and
     * creates the view or gives it the record. With no record it returns false and leaves bookItem
     * null.
     */
    private boolean checkBookExists() {
        Logger.error("BookReaderActivity checkBookExists = " + (System.currentTimeMillis() - createTime));
        bookId = intent.getLongExtra("book_id", -1);
        if (bookId < 0) {
            Uri data = getIntent().getData();
            if (data != null) {
                String book_id = data.getQueryParameter("book_id");
                try {
                    bookId = Long.parseLong(book_id);
                } catch (NumberFormatException e) {
                    Logger.logException(e);
                }
            }
        }

        bookItem = BookItemManager.getInstance().getBookByQdId(bookId);
        if (bookItem == null) {
            return false;
        }
        bookId = bookItem.QDBookId;
        if (readerView == null)
            createReaderView();
        else
            readerView.setBookItem(bookItem);

        return true;
    }

    /**
     * True when the record's Position equals the ChapterId of the last entry in the list. For
     * example, chapters 11, 12 and 13 with Position 13 give true. A missing or empty list gives
     * false.
     */
    private boolean isLastChapter() {
        ArrayList<ChapterItem> allChapters = ChapterManager.getInstance(bookId).getChapters();
        if (allChapters != null && allChapters.size() > 0) {
            int size = allChapters.size();
            if (bookItem != null && bookItem.Position == allChapters.get(size - 1).ChapterId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only a positive QDBookId with Type "qd" goes through the chapter list. With no stored
     * chapters, chaptersLoaded stays false and the page opens later, when onChapterUpdated
     * reports 0. With stored chapters the page opens at once and the update is queued: straight
     * away with false when the reader sits on the last chapter, otherwise 2000 ms later with true.
     * A book that only has BookId > 0 opens with no download.
     */
    private void startDownload() {
        // 书籍id有效，才下载，否则就只开阅
        if (bookItem == null)
            return;

        if (bookItem.QDBookId > 0 && "qd".equalsIgnoreCase(bookItem.Type)) {
            ArrayList<ChapterItem> chapters = ChapterManager.getInstance(bookId).getChapters();
            if (chapters == null || chapters.size() == 0){
                chaptersLoaded = false;
                BookDownloadManager.getInstance().startBookThread(bookId, true);
            } else {
                chaptersLoaded = true;
                handler.sendEmptyMessage(READER_OPENDOC);
                if (isLastChapter()){
                    if(readerView!=null){
                        BookDownloadManager.getInstance().startBookThread(bookId, false);
                    }
                }else{
                    // The delayed run checks the view again, because releaseReaderView may have
                    // set it to null in the meantime.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(readerView!=null){
                                BookDownloadManager.getInstance().startBookThread(bookId,true);
                            }
                        }
                    }, 2000);
                }
            }
        } else if (bookItem.BookId > 0) {
            handler.sendEmptyMessage(READER_OPENDOC);
        }
    }

    private void closeActivity() {
        finish();
    }

    /**
     * Opens the book info screen for the record's QDBookId, from event 103.
     */
    private void openBookDirectory() {
        if (bookItem == null)
            return;

        Navigator.openBookInfo(this, "" + bookItem.QDBookId);
    }

    /**
     * Returns the system screen-off timeout in milliseconds, or 0 when it can't be read. onResume
     * tries again while the value is 0.
     */
    private int getScreenTimeout() {
        int timeout = 0;
        try {
            timeout = Settings.System.getInt(this.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return timeout;
    }
    /**
     * The view gets the key first. Only when the view doesn't consume it does the activity's own
     * handling run.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (readerView == null)
            return super.dispatchKeyEvent(event);

        if (readerView.dispatchKeyEvent(event))
            return true;
        return super.dispatchKeyEvent(event);
    }

    /**
     * Receives events posted on ReaderEventBus, registered in onCreate and unregistered in
     * onDestroy. The type number picks the action, and some types carry args whose casts expect a
     * fixed order: type 112 expects an int code and then a String, type 115 two Booleans. Any
     * exception, such as a bad cast or missing args, is logged instead of propagating.
     */
    @Subscribe
    public void handleReaderEvent(LongPayload msg) {
        try {
            Object[] args = msg.getArgs();
            switch (msg.getType()) {
                case 107:
                    sendBookExtras();
                    break;
                case 102:
                    closeActivity();
                    break;
                case 103:
                    openBookDirectory();
                    break;
                case 104:
                    onPlaceholderEvent();
                    break;
                case 108:
                    // Types 108 and 112 carry the chapter id in the payload's timestamp field.
                    reopenChapter(msg.getTimestamp());
                    break;
                case 112:
                    int errorCode = (int) args[0];
                    String errorMessage = (String) args[1];
                    retryDownload(msg.getTimestamp(), errorCode, errorMessage);
                    break;
                case 110: {
                    String type = (String) args[0];
                    openCatalog(107);
                }
                    break;
                case 115:
                    openBookDetail((Boolean) args[0], (Boolean) args[1]);
                    break;
                case 132:
                    openFeedback();
                    break;
                case 130:
                    initLoadingBackground();
                    break;
                case 133:
                    Navigator.openDownload(this, String.valueOf(bookId));
                    break;
                case 134:
                    addToShelf(true);
                    break;
                case 117:
                    openLogin();
                    break;
                case 101:
                    onEventReset();
                    break;
                case 105:
                    showShareDialog();
                    break;
                case 118:
                    // With no video ready, the user is told and a load starts for next time.
                    // Otherwise rewardEarned is cleared so that only this playback's completion
                    // counts.
                    if (!MoPubRewardedVideos.hasRewardedVideo(AppKeys.accessKey)) {
                        CommonToast.getInstance(getBaseContext()).show(R.string.str_no_ad_tips);
                        loadRewardedVideo();
                    } else {
                        rewardEarned = false;
                        MoPubRewardedVideos.showRewardedVideo(AppKeys.accessKey);
                    }
                    break;
                case 113: {
                    String enterType = (String) args[0];
                    // Only "pj" goes to handleCommentEvent. A null enterType throws here, and the
                    // catch below logs it.
                    if (enterType.equals("pj"))
                        handleCommentEvent(enterType);
                    else
                        handleOtherEvent(enterType);
                }
                    break;
                // Counts page events for limited books while the chapter-end ad is open. The popup shows on
                // every interval-th event, e.g. with interval 5 on the 5th, 10th and so on. An
                // interval of zero makes the modulo throw, which the catch at the end of this
                // method logs.
                case 120: {
                    boolean limitedBook = isLimitedBook();
                    if (UserSettings.getInstance().isChapterEndAdOpen() && limitedBook) {
                        adTriggerCount++;
                        int interval = ReaderPreferences.getInstance().getAdPageLocation();
                        if (adTriggerCount % interval == 0) {
                            if (mopubNative != null && sAdView != null) {
                                showNativeAdPopup();
                            } else {
                                // 广告还没准备好，重新请求
                                requestNativeAd();
                            }
                        }
                    }
                }
                    break;
                case 121:
                    showPageTurnGuide();
                    break;
                case 122:
                    requestNativeAd();
                    break;
                case 131:
                    onEmptyBoolEvent((Boolean) args[0]);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Registering for the sticky battery broadcast delivers the current level at once, so the view
     * gets a fresh percentage on every resume before onActivityResume runs.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The "before" report goes out once until some instance's onDestroy sets the static flag
        // again.
        if (sFirstResume) {
            sFirstResume = false;
            reportAdReward("before");
        }
        paused = false;
        resumeTime = System.currentTimeMillis();
        if (!isActive())
            return;

        if (screenOffTimeout == 0)
            screenOffTimeout = getScreenTimeout();
        registerReceiverSafely(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (readerView != null) {
            readerView.onActivityResume();
        }
        Logger.error("BookReaderActivity onResume = " + (System.currentTimeMillis() - createTime));
    }

    /**
     * Passes the start on to the view and registers the pay receiver for its single action.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (readerView != null) {
            readerView.onActivityStart();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.QQWALLET_PAY");
        registerReceiverSafely(qqPayReceiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (readerView != null) {
            readerView.onActivityStop();
        }
    }

    /**
     * paused is set before anything else, so READER_START messages handled from here on skip
     * offline handling. Reading time is reported last and measured from resumeTime.
     */
    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        if (!isActive())
            return;

        unregisterReceiverSafely(batteryReceiver);
        if (readerView != null) {
            readerView.onActivityPause();
        }
        reportReadingTime();
    }

    /**
     * As with dispatchKeyEvent, the view may consume the key before the activity handles it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (readerView != null) {
            if (readerView.onKeyDown(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The menu key opens the reader's own menu. Returning false keeps the system options menu from
     * showing.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (readerView != null) {
            readerView.openMenuByKey();
        }
        return false;
    }

    /**
     * The view sees every result first. Request 120 with RESULT_OK and a chapter_id other than -1
     * then moves the view to that chapter.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (readerView != null) {
            readerView.onActivityResult(requestCode, resultCode, data);
        }

        switch (requestCode) {
            case 120:{
                if (resultCode == RESULT_OK && data != null) {
                    long targetChapterId = data.getLongExtra("chapter_id", -1);
                    if (targetChapterId != -1) {
                        Logger.debug("BookReaderActivity    REQUEST_CODE_BATCH_ORDER:refresh");
                        jumpToChapter(targetChapterId);
                    }
                }
            }
            break;
        }
    }

    /**
     * There are three cases. Another book id closes the book, releases the view and reloads. The
     * same book with chapter_id 0 closes the book and reloads with the same view. Otherwise an
     * existing view receives the intent directly, unless ReTry is set, in which case the book is
     * reloaded. With no view and the same book nothing happens.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null)
            return;

        // The field is replaced before the checks, so loadBookData reads the new extras.
        this.intent = parseIntent(intent);
        intent.getStringExtra("from");
        // A deep link without a valid book id gives -1 here. That differs from any loaded id, so
        // it takes the release branch.
        long newBookId=this.intent.getLongExtra("book_id", -1);
        if (newBookId != bookId) {
            if (readerView != null) {
                readerView.closeBook();
            }
            releaseReaderView();
        }else if(this.intent.getLongExtra("chapter_id", -1)==0){
            if (readerView != null) {
                readerView.closeBook();
            }
        } else {
            if (readerView == null)
                return;
            boolean isReTry = this.intent.getBooleanExtra("ReTry", false);
            if (!isReTry) {
                readerView.onNewIntent(this.intent);
                return;
            }
        }

        clearState();
        loadBookData();
    }


    /**
     * Sets the static first-resume flag again, closes the dialog and the view, and asks the
     * handler to drop all pending callbacks and messages, which covers the delayed download start
     * and the guide popup. It unregisters the download listener, the event bus subscription and
     * the rewarded-video listener, and stores the current time under SettingLastReadTime. The
     * native ad client is destroyed after super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        sFirstResume = true;
        unregisterReceiverSafely(qqPayReceiver);
        if (loadingDialog != null)
            loadingDialog.dismiss();

        if (readerView != null) {
            readerView.onActivityDestroy();
        }

        downloadListener.unregister(this);
        handler.removeCallbacksAndMessages(null);
        PreferenceStore.getInstance().setValue("SettingLastReadTime", String.valueOf(System.currentTimeMillis()));

        ReaderEventBus.getInstance().unregister(this);
        MoPubRewardedVideos.setRewardedVideoListener(null);
        super.onDestroy();
        if (mopubNative != null) {
            mopubNative.destroy();
            mopubNative = null;
        }
    }

}
