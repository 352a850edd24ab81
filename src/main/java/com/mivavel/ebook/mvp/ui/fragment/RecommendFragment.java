/*
 * Shows a pull-to-refresh list of recommended entries under a toolbar with a search button.
 * initView sets up the status bar, toolbar, refresh layout and RecyclerView, and initData creates
 * the presenter and starts the first refresh. Each refresh, started by a pull or by a tap on the
 * error view, goes through onRefresh to presenter.loadRecommendations. The presenter then reports
 * back through the RecommendView callbacks: showRecommends fills the list, and showError or
 * hideLoading end the refresh. showRecommends relies on recommendAdapter, which initView creates.
 */
package com.mivavel.ebook.mvp.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mivavel.ebook.R;
import com.mivavel.ebook.navigation.Navigator;
import com.mivavel.ebook.base.BaseFragment;
import com.mivavel.ebook.contract.RecommendView;
import com.mivavel.ebook.presenter.RecommendPresenter;
import com.mivavel.ebook.ui.adapter.RecommendAdapter;
import com.mivavel.ebook.mvp.model.entity.RecommendBean;
import com.mivavel.ebook.mvp.model.entity.RecommendData;
import com.mivavel.ebook.mvp.ui.view.CommonToast;
import com.mivavel.ebook.mvp.ui.view.ErrorEmptyView;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class RecommendFragment extends BaseFragment implements RecommendView,OnRefreshListener {


    @BindView(R.id.toolbarBackLayout)
    RelativeLayout toolbarBackLayout;
    @BindView(R.id.toolBarTitle)
    TextView toolBarTitle;
    @BindView(R.id.toolbarRightImage)
    ImageView toolbarRightImage;

    @BindView(R.id.errorEmptyView)
    ErrorEmptyView errorEmptyView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    private RecommendPresenter presenter;
    private RecommendAdapter recommendAdapter;

    /**
     * The status bar belongs to the hosting activity, so this is applied from initView and again
     * in onHiddenChanged each time the fragment becomes visible. It gives a white bar with dark
     * icons and turns on keyboard handling.
     */
    private void setupStatusBar() {
        ImmersionBar.with(getActivity()).fitsSystemWindows(true).statusBarColor(R.color.white).statusBarDarkFont(true, 0.2f).keyboardEnable(true).init();
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The presenter must exist before autoRefresh, because the refresh triggers onRefresh,
        // which calls presenter.loadRecommendations.
        presenter = new RecommendPresenter(this);

        // autoRefresh starts the refresh animation and invokes onRefresh, so this performs the
        // first load.
        refreshLayout.autoRefresh();

        // Retrying from the error view goes through the same refresh path as a pull-down.
        errorEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshLayout.autoRefresh();
            }
        });
    }

    @Override
    public void showRecommends(RecommendData data) {
        // Results can arrive after the fragment has detached, or with no data; both cases return
        // early without touching the views.
        if (getActivity() == null || data == null) {
            return;
        }
        List<RecommendBean> recommends = data.getRecommend();

        // A null or empty list keeps whatever is already shown. Only a non-empty list replaces the
        // adapter contents.
        if (recommends != null && recommends.size() > 0) {
            recommendAdapter.clear();
            recommendAdapter.addAll(recommends);
        }
        refreshLayout.finishRefresh();
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setupStatusBar();
        toolbarBackLayout.setVisibility(View.GONE);
        toolbarRightImage.setVisibility(View.VISIBLE);
        toolbarRightImage.setBackgroundResource(R.drawable.ic_search);
        toolBarTitle.setText(R.string.title_recommend);
        refreshLayout.setOnRefreshListener(this);
        // Load-more is off, so the whole list comes from a single refresh response.
        refreshLayout.setEnableLoadMore(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recommendAdapter = new RecommendAdapter(context);
        recyclerView.setAdapter(recommendAdapter);
    }

    /**
     * Called by the refresh layout for both user pulls and autoRefresh.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        Log.d("quill", "onRefresh");
        presenter.loadRecommendations();
    }

    /**
     * The binding class attaches this method to toolbarRightLayout with a debounced click
     * listener.
     */
    @OnClick(R.id.toolbarRightLayout)
    public void clickSearchView() {
        Navigator.openSearch(getActivity());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recommend;
    }

    @Override
    public void hideError() {
        // errorEmptyView is null once the bindings have been cleared.
        if (errorEmptyView!=null){
            errorEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
        if (refreshLayout!=null){
            // Clearing viewCreated here means that, after the first finished load,
            // showError only shows the toast and no longer the full-screen error view.
            viewCreated=false;
            // The refresh animation ends after a 500 ms delay instead of at once.
            refreshLayout.finishRefresh(500);
        }
    }

    @Override
    public void showError() {
        if (getActivity() == null) {
            return;
        }
        // viewCreated gates the full-screen error. After hideLoading clears the flag, errors show
        // only the toast.
        if (viewCreated && errorEmptyView != null) {
            errorEmptyView.setVisibility(View.VISIBLE);
            errorEmptyView.setImageViewResource(R.drawable.ic_network_error);
            errorEmptyView.setNoticeText(R.string.str_tap_to_retry);
        }
        if (refreshLayout!=null){
            refreshLayout.finishRefresh();
            CommonToast.getInstance(getContext()).show(R.string.str_network_error);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setupStatusBar();
        }
    }

}
