/*
 * Shows one book's detail page. It reads a book id from the launching intent, or from a deep
 * link's query parameter, and asks BookInfoPresenter to load the details with the stored user
 * token. The presenter answers through showBookInfo or showError, which fill the views. The loaded
 * BookInfo is kept in bookInfoData and shared by the handlers for reading, downloading, related
 * books, sharing and adding to the bookshelf. Adding to the shelf posts straight to BookApi, and
 * an EventBus event of type 134 can also mark the book as shelved; the content and bottom bar stay
 * invisible until data arrives.
 */
package com.mivavel.ebook.mvp.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.branenex.z.components.payload.LongPayload;
import com.bumptech.glide.Glide;
import com.mivavel.ebook.R;
import com.mivavel.ebook.navigation.DensityUtils;
import com.mivavel.ebook.navigation.EventTracker;
import com.mivavel.ebook.navigation.Navigator;
import com.mivavel.ebook.navigation.PrefsHelper;
import com.mivavel.ebook.navigation.ShareHelper;
import com.mivavel.ebook.base.BaseActivity;
import com.mivavel.ebook.contract.BookInfoView;
import com.mivavel.ebook.api.client.RetrofitClient;
import com.mivavel.ebook.api.BookApi;
import com.mivavel.ebook.app.presenter.BookInfoPresenter;
import com.mivavel.ebook.ui.adapter.BookAdapter;
import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.model.entity.Book;
import com.mivavel.ebook.mvp.model.entity.BookInfo;
import com.mivavel.ebook.mvp.model.entity.MoreBean;
import com.mivavel.ebook.mvp.ui.view.BigToast;
import com.mivavel.ebook.mvp.ui.view.CommonToast;
import com.mivavel.ebook.mvp.ui.view.ErrorEmptyView;
import com.mivavel.ebook.mvp.ui.view.SharePopup;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookInfoActivity extends BaseActivity implements BookInfoView, SharePopup.OnShareItemClickListener {

    @BindView(R.id.mdivider)
    View mdivider;
    @BindView(R.id.rlNewsest)
    RelativeLayout rlNewsest;

    @BindView(R.id.bookCover)
    ImageView bookCover;
    @BindView(R.id.bookTitle)
    TextView bookTitle;
    @BindView(R.id.bookAuthor)
    TextView bookAuthor;
    @BindView(R.id.bookType)
    TextView bookType;
    @BindView(R.id.bookWords)
    TextView bookWords;
    @BindView(R.id.bookUpdate)
    TextView bookUpdate;
    @BindView(R.id.bookDescribe)
    TextView bookDescribe;
    @BindView(R.id.bookUpdateTime)
    TextView bookUpdateTime;
    @BindView(R.id.bookLatestChapter)
    TextView bookLatestChapter;
    @BindView(R.id.bookRelated)
    TextView bookRelated;
    @BindView(R.id.relatedRecyclerView)
    RecyclerView relatedRecyclerView;
    @BindView(R.id.recommendRecyclerView)
    RecyclerView recommendRecyclerView;
    @BindView(R.id.llRelated)
    LinearLayout llRelated;
    @BindView(R.id.llRecommend)
    LinearLayout llRecommend;
    @BindView(R.id.bookInfo)
    TextView bookInfo;
    @BindView(R.id.tvAddBookShelf)
    TextView tvAddBookShelf;
    @BindView(R.id.nestedScrollView)
    NestedScrollView nestedScrollView;
    @BindView(R.id.errorEmptyView)
    ErrorEmptyView errorEmptyView;
    @BindView(R.id.llContent)
    LinearLayout llContent;
    @BindView(R.id.llBottom)
    LinearLayout llBottom;

    /**
     * Id of the shown book, taken from the "bookId" extra or the deep link's "book_id" parameter.
     * It stays null or empty when neither is present.
     */
    private String bookId;
    private BookAdapter relatedAdapter;
    private BookAdapter recommendAdapter;
    private BookInfoPresenter presenter;
    /**
     * Last BookInfo delivered by the presenter. It is null until the first successful load, and
     * the click handlers below dereference it.
     */
    private BookInfo bookInfoData;
    /**
     * Created on the first share tap and reused after that.
     */
    private SharePopup sharePopup;
    /**
     * Read from preferences under "user_token"; an empty value means logged out. isLoggedIn
     * refreshes it, so the shelf request sends the latest token.
     */
    private String userToken;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_book_info;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Because the list is non-focusable and has nested scrolling off, it lays out inside the
        // outer NestedScrollView and scrolls with the page instead of on its own.
        relatedRecyclerView.setFocusable(false);
        relatedRecyclerView.setNestedScrollingEnabled(false);
        relatedRecyclerView.setLayoutManager(linearLayoutManager);
        relatedAdapter = new BookAdapter(this, 5);
        relatedRecyclerView.setAdapter(relatedAdapter);

        //推荐列表
        LinearLayoutManager recommendLinearLayoutManager = new LinearLayoutManager(this);
        recommendRecyclerView.setFocusable(false);
        recommendRecyclerView.setNestedScrollingEnabled(false);
        recommendRecyclerView.setLayoutManager(recommendLinearLayoutManager);
        recommendAdapter = new BookAdapter(this, 5);
        recommendRecyclerView.setAdapter(recommendAdapter);

        // Tapping the error view retries the same load with the current id and token.
        errorEmptyView.setOnClickListener(v -> presenter.loadBookInfo(String.valueOf(bookId),userToken));
        // bookId is filled in initView. When it is empty, no presenter is created and nothing is
        // requested.
        if (!TextUtils.isEmpty(bookId)){
            userToken = PrefsHelper.getString(getBaseContext(), "user_token", "");
            presenter = new BookInfoPresenter(this);
            presenter.loadBookInfo(String.valueOf(bookId),userToken);
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        toolbarTitle.setText(R.string.str_book_info);
        toolbarRightImage.setBackgroundResource(R.drawable.ic_grey_share);
        // Hidden but still laid out, until showBookInfo makes them visible.
        llContent.setVisibility(View.INVISIBLE);
        llBottom.setVisibility(View.INVISIBLE);

        bookId = getIntent().getStringExtra("bookId");
        // Without the extra, the screen was opened from a URL, so the id comes from that URL's
        // book_id query parameter.
        if (TextUtils.isEmpty(bookId)) {
            //书源来自于三方 url
            Uri data = getIntent().getData();
            if (data != null)
                bookId = data.getQueryParameter("book_id");

        }
        // Tracked even when no id was found, in which case the value passed is null or empty.
        EventTracker.trackOpenBookDetail(bookId);
    }

    @Override
    public void showBookInfo(BookInfo bookInfo) {
        // The presenter may answer after the user has left. A finishing activity or a null result
        // is ignored, which leaves the content hidden.
        if (isFinishing())
            return;
        if (bookInfo == null) {
            return;
        }
        // Cached for the click handlers, refreshShelfState and the EventBus handler.
        bookInfoData = bookInfo;
        llContent.setVisibility(View.VISIBLE);
        llBottom.setVisibility(View.VISIBLE);
        toolbarRightImage.setVisibility(View.VISIBLE);

        Book book = bookInfo.getBook();
        Glide.with(this).load(book.getCover_img())
                .placeholder(R.drawable.ic_placeholder)
                .into(bookCover);
        bookTitle.setText(book.getTitle());
        // Author and category are joined as "author | category".
        bookAuthor.setText(book.getAuthor() + " | " + book.getCate_name());

        // A positive price marks a paid book: it is labelled limited-free when limit_free is 1 and
        // fee otherwise. A price of zero or less is labelled free.
        double price = Double.valueOf(book.getPrice());
        if (price > 0) {
            int isFree = book.getLimit_free();
            //是否是限时免费 1限免 0收费
            if (isFree == 1) {
                bookType.setText(R.string.str_limit_free);
            } else {
                bookType.setText(R.string.str_fee);
            }
        } else {
            bookType.setText(R.string.str_free);
        }
        //字数展示
        String wordCount = DensityUtils.formatNumber(this, book.getWords_count());
        bookWords.setText(String.format(getString(R.string.str_zi), wordCount));

        //连载状态 1完结 0连载
        int over = book.getComplete_status();
        // complete_status 1 picks the finished label; any other value picks the ongoing-status
        // label.
        bookUpdate.setText(getString(over == 1 ? R.string.str_book_over : R.string.str_book_status));

        String desc = book.getDesc();
        bookDescribe.setText(desc);

        // Chapter data is optional. Without extra or chpt, the latest-chapter and update-time
        // views keep the text from the layout.
        BookInfo.ExtraBean extra = bookInfo.getExtra();
        if (extra != null) {
            BookInfo.ExtraBean.ChptBean chpt = extra.getChpt();
            if (chpt != null) {
                int complete = chpt.getComplete();
                // When complete is 1, the views show the total chapter count as "<chapter
                // list>：<yigong><count><chapter>" plus the finished label. Any other value shows
                // the newest chapter's title and how long ago it was updated.
                if (complete == 1) {
                    //已完结
                    String str = String.format("%s：%s%s%s", getString(R.string.str_chapter_list)
                            , getString(R.string.str_yigong), chpt.getChapter_cnt(), getString(R.string.str_chapter));
                    bookLatestChapter.setText(str);
                    bookUpdateTime.setText(R.string.str_book_complete);
                } else {

                    String str = String.format("%s：%s", getString(R.string.str_newsest), chpt.getTitle());
                    bookLatestChapter.setText(str);
                    long nowTimeLong = System.currentTimeMillis();
                    // update_time is compared in seconds, and integer division gives whole hours:
                    // an update 9000 s ago gives 9000/3600 = 2. A timestamp in the future gives a
                    // negative value and falls through to the "just updated" text.
                    long time = (nowTimeLong / 1000 - (chpt.getUpdate_time())) / 60 / 60;
                    //表示超过了一个小时
                    if (time >= 1) {
                        //最长显示24小时
                        String hour;
                        // From 1 to 24 hours the text is the number plus str_update_ago, for
                        // example "2" followed by that string. Past 24 hours the text is cleared.
                        if (time >= 1 && time <= 24) {
                            hour = time + getString(R.string.str_update_ago);
                        } else {
                            hour = "";
                        }
                        bookUpdateTime.setText(hour);
                    } else {
                        bookUpdateTime.setText(R.string.str_update_now);
                    }
                }
            }
        }

        final String relateBook = String.format("%s%s", book.getCate_name(), getString(R.string.str_relate_book));
        bookRelated.setText(relateBook);

        // Upload and update dates go on two lines, plus a disclaimer line only when the book has
        // one.
        StringBuilder infoStringBuilder = new StringBuilder();
        infoStringBuilder.append(getString(R.string.str_upper_time)).append("：")
                .append(book.getUpper_date()).append("\n")
                .append(getString(R.string.str_update_time)).append("：")
                .append(book.getUpdate_date());
        if (!TextUtils.isEmpty(book.getDisclaimer())){
            infoStringBuilder.append("\n")
                    .append(getString(R.string.str_disclaimer)).append("：")
                    .append(book.getDisclaimer());
        }

        List<Book> relatedList = bookInfo.getRelated();
        // Each list section is filled when its list is non-empty and hidden entirely otherwise.
        if (relatedList != null && relatedList.size() > 0) {
            relatedAdapter.addAll(relatedList);
        } else {
            llRelated.setVisibility(View.GONE);
        }

        List<Book> recommendList = bookInfo.getRecommend();
        if (recommendList != null && recommendList.size() > 0) {
            recommendAdapter.addAll(recommendList);
        } else {
            llRecommend.setVisibility(View.GONE);
        }
        // this.bookInfo is the TextView field, not the BookInfo parameter with the same name.
        this.bookInfo.setText(infoStringBuilder.toString());

        // Shows the in_shelf flag from the fresh data on the add button.
        refreshShelfState();
    }

    /**
     * 刷新本地书架加入状态
     */
    private void refreshShelfState(){
        // Only switches the button to the on-shelf look. Nothing here switches it back, so once
        // shelved the book stays shown that way for the life of the screen.
        if (bookInfoData!=null && bookInfoData.isIn_shelf()){
            tvAddBookShelf.setText(R.string.str_in_bookshelf);
            tvAddBookShelf.setTextColor(getResources().getColor(R.color.color_grey));
        }
    }

    @Override
    public void showError() {
        if (isFinishing()) {
            return;
        }
        // loadingVisible is inherited from BaseActivity. The error view appears only while it is
        // true and the view is bound.
        if (loadingVisible && errorEmptyView != null) {
            errorEmptyView.setVisibility(View.VISIBLE);
            errorEmptyView.setImageViewResource(R.drawable.ic_network_error);
            errorEmptyView.setNoticeText(R.string.str_tap_to_retry);
        }
    }

    @Override
    public void hideError() {
        if (isFinishing()) {
            return;
        }
        if (errorEmptyView != null) {
            errorEmptyView.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.toolbarRightImage)
    public void onClickShare() {
        // The popup is created once with this activity as its listener, so item taps come back to
        // onClickShareItem.
        if (sharePopup == null) {
            sharePopup = new SharePopup(this);
            sharePopup.setOnShareItemClickListener(this);
        }
        sharePopup.show();
    }

    @OnClick(R.id.llDownLoad)
    public void downloadBook() {
        // isLoggedIn re-reads the token, so a login finished on another screen takes effect
        // without a reload.
        if (!isLoggedIn()) {
            Navigator.openLogin(this);
        } else {
            // Uses the book id from the loaded data rather than bookId.
            Navigator.openDownload(this, bookInfoData.getBook().getBook_id());
        }
    }

    @OnClick(R.id.rlNewsest)
    public void clickNewsest() {
        // Opens the chapter-and-bookmark screen for the current bookId.
        Navigator.openChapterBookmark(this, bookId);
    }

    @OnClick(R.id.lookMore)
    public void lookMore() {
        // Opens the related-books list from the book's category id and the id in related_more.
        MoreBean more = bookInfoData.getRelated_more();
        Navigator.openTemplate(this, bookInfoData.getBook().getCate_id(), more.getId());
    }

    @OnClick(R.id.tvTrialRead)
    public void trialRead() {
        // Opens the reader first, then records the read click.
        Navigator.openBookReaderById(this, bookInfoData.getBook().getBook_id());
        EventTracker.trackClickRead(bookInfoData.getBook().getBook_id());
    }

    @OnClick(R.id.tvAddBookShelf)
    public void addBookShelf() {
        // Books already on the shelf are ignored. Otherwise the button is disabled until the
        // request answers, so repeated taps send a single request.
        if (isLoggedIn()) {
            if (bookInfoData.isIn_shelf()) {
                return;
            }
            tvAddBookShelf.setClickable(false);
            initStateViews();
            EventTracker.trackAddBookshelf(bookId);
        } else {
            Navigator.openLogin(this);
        }
    }

    private void initStateViews() {
        // The request runs on the io scheduler and the result is delivered on the main thread,
        // where views may be touched.
        RetrofitClient.getInstance().createService(BookApi.class)
                .addToBookshelf(userToken, bookId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                        // If the activity is finishing, the response is dropped and the button
                        // stays disabled.
                        if (isFinishing()) {
                            return;
                        }
                        // Success and failure each show their own toast. In both cases the button
                        // becomes clickable again.
                        if (response.isSuccess()) {
                            showAddShelfResult(true);
                        } else {
                            showAddShelfResult(false);
                        }
                        tvAddBookShelf.setClickable(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request shows a network-error toast and re-enables the button;
                        // the shelf state is left unchanged.
                        if (isFinishing()) {
                            return;
                        }
                        CommonToast.getInstance(getBaseContext())
                                .show(R.string.str_network_error);
                        tvAddBookShelf.setClickable(true);
                    }

                    @Override
                    public void onComplete() {}
                });

    }

    /**
     * On success, sets in_shelf on the cached data so later taps return early, refreshes the
     * button and shows a success toast. On failure, only the error toast is shown.
     */
    public void showAddShelfResult(boolean isSuccess) {

        if (isSuccess) {
            bookInfoData.setIn_shelf(true);
            refreshShelfState();
            BigToast.getInstance(this)
                    .show(getString(R.string.str_addbookshelf_success));
        } else {
            BigToast.getInstance(this)
                    .show(getString(R.string.str_addbookshelf_error));
        }
    }

    /**
     * Each call re-reads the stored token into userToken as a side effect. An empty token counts
     * as logged out.
     */
    private boolean isLoggedIn() {
        userToken = PrefsHelper.getString(this, "user_token", "");
        return !TextUtils.isEmpty(userToken);
    }

    @Override
    public void onClickShareItem(View view) {
        Book book = bookInfoData.getBook();
        // For each network, getPackageInfo throws when that app's package is not installed, and
        // the catch then shows str_share_notapp formatted with the network's name. An exception
        // from the share or tracking call ends in the same toast.
        switch (view.getId()){
            case R.id.llFacebook:
                try {
                    getPackageManager().getPackageInfo("com.facebook.katana", 0);
                    ShareHelper.shareToFacebook(bookId);
                    EventTracker.trackShare(bookId,"Facebook");
                } catch (Exception e) {
                    CommonToast.getInstance(getBaseContext())
                            .show(getString(R.string.str_share_notapp,"Facebook"));
                }
                break;
            case R.id.llTwitter:
                try {
                    getPackageManager().getPackageInfo("com.twitter.android", 0);
                    ShareHelper.shareToTwitter(bookId,book.getCover_img(),book.getDesc());
                    EventTracker.trackShare(bookId,"Twitter");
                } catch (Exception e) {
                    CommonToast.getInstance(getBaseContext())
                            .show(getString(R.string.str_share_notapp,"Twitter"));
                }
                break;
            case R.id.llInstagram:
                try {
                    getPackageManager().getPackageInfo("com.instagram.android", 0);
                    ShareHelper.shareToInstagram(bookId,book.getDesc());
                    EventTracker.trackShare(bookId,"Instagram");
                } catch (Exception e) {
                    CommonToast.getInstance(getBaseContext())
                            .show(getString(R.string.str_share_notapp,"Instagram"));
                }
                break;
            case R.id.llLine:
                try {
                    getPackageManager().getPackageInfo("jp.naver.line.android", 0);
                    ShareHelper.shareToLine(bookId,book.getDesc());
                    EventTracker.trackShare(bookId,"Line");
                } catch (Exception e) {
                    CommonToast.getInstance(getBaseContext())
                            .show(getString(R.string.str_share_notapp,"Line"));
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onStart.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs every time the screen returns to the foreground, and EventBus rejects a
        // second registration of the same subscriber, hence the check. The registration lasts
        // until onDestroy, so events also arrive while the screen is stopped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LongPayload enter) {
        // Events of type 134 mark the book as shelved on the main thread. Events that arrive
        // before any data has loaded are dropped.
        if (enter!=null && enter.getType() == 134){
            if (bookInfoData==null){
                return;
            }
            bookInfoData.setIn_shelf(true);
            refreshShelfState();
        }

    }
}
