/*
 * Lists the chapters of one book and opens the reader at a tapped chapter. initView reads bookId
 * from the arguments and disables pull-to-refresh and load-more. initData needs that bookId, so
 * initView must run first; initData then asks ChapterPresenter for chapters starting at
 * startChapter, with a page size of 10000 and the token from preferences. Through the ChapterView
 * callbacks, showChapters appends results to the adapter, and showError reveals a tap-to-retry
 * view that sends the same request again.
 */
package com.mivavel.ebook.mvp.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.mivavel.ebook.R;
import com.mivavel.ebook.navigation.Navigator;
import com.mivavel.ebook.navigation.PrefsHelper;
import com.mivavel.ebook.base.BaseFragment;
import com.mivavel.ebook.contract.ChapterView;
import com.mivavel.ebook.app.presenter.ChapterPresenter;
import com.mivavel.ebook.ui.adapter.ChapterAdapter;
import com.mivavel.ebook.mvp.model.entity.ChapterBean;
import com.mivavel.ebook.mvp.model.entity.ChapterData;
import com.mivavel.ebook.mvp.ui.view.CommonToast;
import com.mivavel.ebook.mvp.ui.view.ErrorEmptyView;
import com.mivavel.ebook.mvp.ui.view.LoadingDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

public class ChapterFragment extends BaseFragment implements ChapterView, ChapterAdapter.OnChapterClickListener {

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.errorEmptyView)
    ErrorEmptyView errorEmptyView;
    private String bookId;
    private ChapterPresenter presenter;
    private ChapterAdapter chapterAdapter;
    /**
     * A page size of 10000 asks for the whole chapter list in one call; load-more is disabled, so
     * no second page is ever requested.
     */
    private int pageSize = 10000;
    /**
     * Sent unchanged on the first request and on every retry.
     */
    private String startChapter = "";
    private LoadingDialog loadingDialog;
    private String userToken;

    public static Fragment newInstance(String bookId) {
        Fragment fragment = new ChapterFragment();
        Bundle bundle = new Bundle();
        bundle.putString("bookId", bookId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        presenter = new ChapterPresenter(this);
        // Read once here; the retry listener reuses this value, so a login made while this screen
        // is open is not picked up.
        userToken = PrefsHelper.getString(getContext(), "user_token", "");
        presenter.loadChapter(userToken, bookId, startChapter, pageSize);
    }

    @Override
    public void onChapterClick(ChapterBean chapterBean) {
        if (getActivity() != null) {
            Navigator.openBookReaderByIds(getActivity(), bookId, chapterBean.getChapter_id());
            getActivity().finish();
        }
    }

    @Override
    public void showChapters(ChapterData data) {
        if (getActivity() == null) {
            return;
        }
        List<ChapterBean> chapterList = data.getChapter();
        if (chapterList != null && chapterList.size() > 0) {
            // Appends rather than replaces; a null or empty list changes nothing and shows no
            // empty state.
            chapterAdapter.addAll(chapterList);
        }
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        bookId = getArguments().getString("bookId");
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        chapterAdapter = new ChapterAdapter(getContext());
        chapterAdapter.setListener(this);
        recyclerView.setAdapter(chapterAdapter);
        // The retry sends the same arguments as initData, including its token and startChapter.
        errorEmptyView.setOnClickListener(view -> presenter.loadChapter(userToken, bookId, startChapter, pageSize));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_chapter;
    }

    @Override
    public void hideError() {
        if (getActivity() == null) {
            return;
        }
        if (errorEmptyView != null) {
            errorEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideLoading() {
        // Clearing viewCreated means later showLoading calls show no dialog, and a later showError
        // shows only the toast, not the error view.
        viewCreated = false;
        loadingDialog.dismiss();
    }

    @Override
    public void showLoading() {
        // A new dialog is created on each call while viewCreated is true.
        if (viewCreated) {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.show();
        }
    }

    @Override
    public void showError() {
        if (getActivity() == null) {
            return;
        }
        if (viewCreated && errorEmptyView != null) {
            errorEmptyView.setVisibility(View.VISIBLE);
            errorEmptyView.setImageViewResource(R.drawable.ic_network_error);
            errorEmptyView.setNoticeText(R.string.str_tap_to_retry);
        }
        // Stops any load-more indicator and shows the network toast even when the error view
        // itself is not shown.
        refreshLayout.finishLoadMore();
        CommonToast.getInstance(getContext()).show(R.string.str_network_error);
    }
}
