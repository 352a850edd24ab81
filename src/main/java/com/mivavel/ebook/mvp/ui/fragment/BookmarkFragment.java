/*
 * Shows the bookmarks the logged-in user has for one book and opens the reader at a chapter when
 * one is tapped. Each onResume re-reads the stored user token. With no token, the error/empty view
 * asks the user to log in. Otherwise loadBookmarks requests the list on an IO thread and handles
 * the reply on the main thread. A non-empty list replaces the adapter's contents and hides the
 * error view, while an empty list or a network failure shows it. Tapping that view opens login
 * when logged out, or retries the load.
 */
package com.mivavel.ebook.mvp.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.mivavel.ebook.R;
import com.mivavel.ebook.navigation.Navigator;
import com.mivavel.ebook.navigation.PrefsHelper;
import com.mivavel.ebook.api.client.RetrofitClient;
import com.mivavel.ebook.api.BookApi;
import com.mivavel.ebook.base.BaseFragment;
import com.mivavel.ebook.ui.adapter.BookmarkAdapter;
import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.model.entity.BookmarkBean;
import com.mivavel.ebook.mvp.model.entity.BookmarkData;
import com.mivavel.ebook.mvp.ui.view.CommonToast;
import com.mivavel.ebook.mvp.ui.view.LoadingDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class BookmarkFragment extends BaseFragment implements BookmarkAdapter.OnBookmarkClickListener {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private String bookId;
    private LoadingDialog loadingDialog;
    private BookmarkAdapter adapter;
    /**
     * Sent as the page number on every request; nothing in this class changes it from 1.
     */
    private int page = 1;
    /**
     * Filled as a side effect of isLoggedIn, so loadBookmarks depends on isLoggedIn having run
     * just before it, as both of its callers ensure.
     */
    private String userToken;
    /**
     * Set true in onError and false in onNext; showError reads it to choose between the
     * network-error image with "tap to retry" and the empty image with "no bookmarks".
     */
    private boolean hasNetworkError;

    /**
     * Clears before adding so that each reload, which happens on every resume, replaces the list
     * instead of appending to it. A null or empty list reaches showError, and since onNext has
     * just cleared hasNetworkError, the empty-state artwork is shown.
     */
    private void handleBookmarkData(BookmarkData data) {
        List<BookmarkBean> bookmarkBeans = data.getBookmark();
        if (bookmarkBeans != null && bookmarkBeans.size() > 0) {
            adapter.clear();
            adapter.addAll(bookmarkBeans);
            hideError();
        } else {
            showError();
        }
    }

    /**
     * Stores bookId in the arguments under "bookId", where initView reads it back, so the id
     * survives the fragment being recreated.
     */
    public static Fragment newInstance(String bookId) {
        Fragment fragment = new BookmarkFragment();
        Bundle bundle = new Bundle();
        bundle.putString("bookId", bookId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Assumes the fragment was built through newInstance; without arguments getArguments() is
        // null and this line throws.
        bookId = getArguments().getString("bookId");
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BookmarkAdapter(getContext());
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        // Login is checked again on every tap, so a user who has logged in since the prompt
        // appeared gets a reload instead of the login screen.
        errorEmptyView.setOnClickListener(v -> {
            if (!isLoggedIn()) {
                Navigator.openLogin(getActivity());
            } else {
                loadBookmarks();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_bookmark;
    }

    /**
     * doOnSubscribe shows the loading dialog before the request starts, and doFinally hides it
     * after either success or error, on the main thread because of observeOn.
     */
    private void loadBookmarks() {
        RetrofitClient.getInstance().createService(BookApi.class)
                .getBookmarks(userToken, bookId, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> showLoading()).doFinally(() -> hideLoading())
                .subscribe(new DisposableObserver<BaseResponse<BookmarkData>>() {

                    @Override
                    public void onNext(BaseResponse<BookmarkData> baseResponse) {
                        hasNetworkError = false;
                        // A reply that is not a success leaves both the list and the error view
                        // exactly as they were.
                        if (baseResponse.isSuccess()) {
                            handleBookmarkData(baseResponse.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Returns early when the fragment is detached, so getContext() is never
                        // used for the toast without an activity.
                        if (getActivity() == null) {
                            return;
                        }
                        hasNetworkError = true;
                        showError();
                        CommonToast.getInstance(getContext()).show(R.string.str_network_error);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * When logged out, this sets the view's login prompt text and image before showing it. The
     * view's click listener set in initView then routes the tap to the login screen.
     */
    private void checkLoginAndLoad() {
        if (!isLoggedIn()) {//未登录
            errorEmptyView.setNoticeText(R.string.str_login_now);
            errorEmptyView.setImageViewResource(R.drawable.ic_empty);
            errorEmptyView.setVisibility(View.VISIBLE);
        } else {
            loadBookmarks();
        }
    }

    private boolean isLoggedIn() {
        // The empty default makes a missing key count as logged out.
        userToken = PrefsHelper.getString(getContext(), "user_token", "");
        return !TextUtils.isEmpty(userToken);
    }

    @Override
    public void hideError() {
        if (errorEmptyView != null) {
            errorEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideLoading() {
        // Clearing viewCreated, together with the null check in showLoading, means only the first
        // load after the view is created shows a dialog.
        viewCreated = false;
        loadingDialog.dismiss();
    }

    @Override
    public void showLoading() {
        // The dialog is created and shown at most once per fragment instance, because
        // loadingDialog stays non-null afterwards.
        if (viewCreated && loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.show();
        }
    }

    @Override
    public void showError() {
        if (errorEmptyView != null) {
            errorEmptyView.setVisibility(View.VISIBLE);
            if (hasNetworkError) {
                errorEmptyView.setImageViewResource(R.drawable.ic_network_error);
                errorEmptyView.setNoticeText(R.string.str_tap_to_retry);
            } else {
                errorEmptyView.setImageViewResource(R.drawable.ic_empty);
                errorEmptyView.setNoticeText(R.string.str_no_bookmark);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from the login screen picks up the newly stored
        // token.
        checkLoginAndLoad();
    }

    @Override
    public void onBookmarkClick(String chapterId) {
        if (getActivity() != null) {
            // Opens the reader for this book at the tapped chapter, then finishes the host
            // activity so back does not return to the bookmark list.
            Navigator.openBookReaderByIds(getActivity(), bookId, chapterId);
            getActivity().finish();
        }
    }
}
