/*
 * Shows the signed-in user's consume records in a list, fetched page by page through
 * ConsumePresenter with a token read from preferences. initData asks for page 1, and load-more
 * raises pageNum before each further request. The presenter answers through showConsumes,
 * showError and the loading methods. On success, showConsumes fills or appends to the adapter; on
 * failure, showError steps pageNum back for later pages. On page 1, showError shows a tappable
 * error-or-empty view that re-requests the current page.
 */
package com.mivavel.ebook.mvp.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.mivavel.ebook.R;
import com.mivavel.ebook.navigation.PrefsHelper;
import com.mivavel.ebook.base.BaseActivity;
import com.mivavel.ebook.contract.ConsumeView;
import com.mivavel.ebook.app.presenter.ConsumePresenter;
import com.mivavel.ebook.ui.adapter.ConsumeListAdapter;
import com.mivavel.ebook.mvp.model.entity.ConsumeBean;
import com.mivavel.ebook.mvp.model.entity.ConsumeData;
import com.mivavel.ebook.mvp.ui.view.LoadingDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

/**
 * Lists the user's consume records page by page; pageNum holds the page most recently requested,
 * stepped back when a later page fails to load.
 */
public class ConsumeRecordActivity extends BaseActivity implements ConsumeView, OnRefreshLoadMoreListener {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    private LoadingDialog loadingDialog;
    private String userToken;
    private ConsumePresenter presenter;
    private ConsumeListAdapter adapter;
    private int pageNum = 1;
    /**
     * Starts true so showError shows the network-error view until page 1 comes back empty, which
     * sets it false.
     */
    private boolean loadFailed = true;

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_consume_record;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Falls back to an empty string when nothing is stored; the same token is sent with every
        // page request.
        userToken = PrefsHelper.getString(this, "user_token", "");
        presenter = new ConsumePresenter(this);
        presenter.loadConsume(userToken, pageNum);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        toolbarTitle.setText(R.string.str_consume_record);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // Only load-more stays active, so a pull gesture does not reach onRefresh while this is
        // false.
        refreshLayout.setEnableRefresh(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ConsumeListAdapter(this);
        recyclerView.setAdapter(adapter);

        // The view is only shown while pageNum is 1, because showError returns early for later
        // pages, so a tap retries page 1.
        errorEmptyView.setOnClickListener(view -> presenter.loadConsume(userToken, pageNum));
    }

    @Override
    public void showLoading() {
        // loadingVisible comes from BaseActivity and hideLoading sets it false, so the dialog is
        // created and shown only until the first load finishes; later pages and retries show no
        // dialog.
        if (loadingVisible) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.showLoading();
        }
    }

    @Override
    public void hideLoading() {
        loadingVisible = false;
        loadingDialog.hideLoading();
    }

    @Override
    public void showError() {
        // A failed later page is undone so the next load-more asks for it again; for example, if
        // page 3 fails, pageNum drops to 2 and the next onLoadMore requests 3.
        if (pageNum > 1) {
            pageNum--;
            if (refreshLayout != null) {
                refreshLayout.finishLoadMore();
            }
            return;
        }
        if (errorEmptyView != null) {
            errorEmptyView.setVisibility(View.VISIBLE);
            // loadFailed is true until page 1 returns an empty list, so this branch shows the
            // network-error picture and retry text. Otherwise the empty-records notice is shown.
            if (loadFailed && pageNum == 1) {
                errorEmptyView.setImageViewResource(R.drawable.ic_network_error);
                errorEmptyView.setNoticeText(R.string.str_tap_to_retry);
            } else {
                errorEmptyView.setImageViewResource(R.drawable.ic_empty);
                errorEmptyView.setNoticeText(R.string.str_no_consume);
            }
        }
    }

    @Override
    public void hideError() {
        if (errorEmptyView != null) {
            errorEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showConsumes(ConsumeData consumeData) {
        // The response can arrive after the activity began finishing; returning here keeps the
        // adapter and views untouched.
        if (isFinishing()) {
            return;
        }
        List<ConsumeBean> list = consumeData.getList();
        // Page 1 replaces the adapter's contents. A null or empty first page sets loadFailed false
        // and calls showError, which then shows the empty notice.
        if (pageNum == 1) {
            if (list != null && list.size() > 0) {
                adapter.clear();
                adapter.addAll(list);
            } else {
                loadFailed = false;
                showError();
            }
        } else {
            // Later pages are appended. An empty page ends load-more with no more data, and
            // pageNum stays at that page; for example, if page 4 is empty, pageNum remains 4.
            if (list != null && list.size() > 0) {
                adapter.addAll(list);
                refreshLayout.finishLoadMore();
            } else {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
    }

    // Pull to refresh: reload from the first page
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        pageNum = 1;
        presenter.loadConsume(userToken, pageNum);
    }

    // Load more: request the next page
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        pageNum ++;
        presenter.loadConsume(userToken, pageNum);
    }
}
