/*
 * Shows a ranking screen for one category, with a left list of rank entries and a right, paged
 * list of books. loadRankList fetches one page for the current cateId, rankId and page on an IO
 * thread and applies it on the main thread. showRankData refills the rank entries, replaces the
 * books on page 1 and appends them on later pages. Pull-to-refresh resets page to 1, load-more
 * increments it, and picking a rank entry clears the books and starts again from page 1. Each load
 * disposes the previous one, and the spinner and the retry view are used only while the first load
 * is unresolved.
 */
package com.mivavel.ebook.mvp.ui.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.mivavel.ebook.R;
import com.mivavel.ebook.base.BaseFragment;
import com.mivavel.ebook.api.client.RetrofitClient;
import com.mivavel.ebook.api.BookApi;
import com.mivavel.ebook.ui.adapter.BookAdapter;
import com.mivavel.ebook.ui.adapter.RankLeftAdapter;
import com.mivavel.ebook.navigation.DensityUtils;
import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.model.entity.Book;
import com.mivavel.ebook.mvp.model.entity.RankConfig;
import com.mivavel.ebook.mvp.model.entity.RankData;
import com.mivavel.ebook.mvp.ui.view.CommonToast;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/***
 * 排行版
 */
public class RankFragment extends BaseFragment implements RankLeftAdapter.RankSelectListener, OnRefreshLoadMoreListener {

    @BindView(R.id.leftRecyclerView)
    RecyclerView leftRecyclerView;
    @BindView(R.id.rightRecyclerView)
    RecyclerView rightRecyclerView;
    @BindView(R.id.loadingView)
    ProgressBar loadingView;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;

    /**
     * Left list of rank entries; onRankSelected reads its items back by position.
     */
    private RankLeftAdapter leftAdapter;
    private BookAdapter rightAdapter;
    private String cateId;
    /**
     * Rank id sent with each request; it starts at "1" and changes when a left item is picked.
     */
    private String rankId = "1";
    /**
     * True until the first request finishes; it controls the spinner and the retry view.
     */
    private boolean firstLoad = true;
    /**
     * Page of the current request, counted from 1; it is rolled back by one when a later page
     * fails, so the next load-more asks for the same page again.
     */
    private int page = 1;
    private Disposable rankDisposable;

    /**
     * A null or empty rank config keeps the current left items. On page 1, an empty book list
     * keeps the current books but still ends the refresh; on later pages, an empty list ends
     * paging with no more data. Example: with page 3 and five books returned, they are appended
     * and load-more finishes normally.
     */
    private void showRankData(RankData rankData) {
        if (null == getActivity()) {
            return;
        }
        // The left list starts invisible in initView and appears once data is first applied.
        leftRecyclerView.setVisibility(View.VISIBLE);
        List<RankConfig> rankConfigs = rankData.getRank_conf();
        if (rankConfigs != null && rankConfigs.size() > 0) {
            leftAdapter.clear();
            leftAdapter.addAll(rankConfigs);
        }

        List<Book> books = rankData.getRank_list();
        if (page == 1) {
            if (books != null && books.size() > 0) {
                rightAdapter.clear();
                rightAdapter.addAll(books);
            }
            refreshLayout.finishRefresh();
        } else {
            if (books != null && books.size() > 0) {
                rightAdapter.addAll(books);
                refreshLayout.finishLoadMore();
            } else {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
    }


    /**
     * Stores cateId in the arguments, which initView reads back, so the value survives the
     * fragment being recreated.
     */
    public static Fragment newInstance(String cateId) {
        Fragment rankFragment = new RankFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cateId",cateId);
        rankFragment.setArguments(bundle);
        return rankFragment;
    }


    /**
     * Disposing first means a late reply for an earlier page or rank can no longer be applied over
     * the newer one.
     */
    private void loadRankList() {
        if (rankDisposable != null) {
            rankDisposable.dispose();
        }
        rankDisposable = RetrofitClient.getInstance()
                .createService(BookApi.class)
                .getRankList(cateId, rankId, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> {
                    // The spinner appears only for the first request.
                    if (firstLoad) {
                        loadingView.setVisibility(View.VISIBLE);
                    }
                })
                .doFinally(() -> {
                    // onError runs before doFinally, so on the first failure showError
                    // still sees firstLoad as true and shows the retry view.
                    if (firstLoad) {
                        firstLoad = false;
                        loadingView.setVisibility(View.GONE);
                    }
                })
                .subscribeWith(new DisposableObserver<BaseResponse<RankData>>() {
                    @Override
                    public void onNext(BaseResponse<RankData> rankDataBaseResponse) {
                        // Data is applied before hideError. A non-success reply on page 1 just
                        // ends the refresh; on a later page it rolls page back, so a failed page 4
                        // leaves page at 3.
                        if (rankDataBaseResponse.isSuccess()) {
                            showRankData(rankDataBaseResponse.getData());
                            hideError();
                        } else if (page == 1) {
                            refreshLayout.finishRefresh();
                        } else {
                            page -= 1;
                            refreshLayout.finishLoadMore();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showError();
                        // showError has already read page before this rollback, so for pages above
                        // 1 it ends load-more rather than refresh; page never drops below 1.
                        if (page > 1) {
                            page -= 1;
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_rank;
    }

    /**
     * Disposing here means a reply that arrives after the view is gone cannot touch released
     * views.
     */
    @Override
    public void onDestroyView() {
        if (rankDisposable != null) {
            rankDisposable.dispose();
        }
        super.onDestroyView();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        loadRankList();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Resets the paging state each time the view is created, since the fragment instance can
        // outlive its view.
        page = 1;
        rankId = "1";
        firstLoad = true;
        cateId = getArguments().getString("cateId");
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // left
        LinearLayoutManager leftLayoutManager = new LinearLayoutManager(getContext());
        leftRecyclerView.setLayoutManager(leftLayoutManager);
        leftAdapter = new RankLeftAdapter(getActivity());
        leftAdapter.setListener(this);
        leftRecyclerView.setAdapter(leftAdapter);
        leftRecyclerView.setVisibility(View.INVISIBLE);

        // right
        LinearLayoutManager rightLayoutManager = new LinearLayoutManager(getContext());
        rightRecyclerView.setLayoutManager(rightLayoutManager);
        rightRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds 10dp above the first book only, judged by layout position.
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.top = DensityUtils.dp2px(getContext(), 10.0f);
                }
            }
        });
        rightAdapter = new BookAdapter(getActivity(), 6);
        rightRecyclerView.setAdapter(rightAdapter);
        // Retries with the current page and rank. Taps are not blocked while a request runs, but
        // each new load disposes the earlier one.
        errorEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRankList();
            }
        });
    }

    @Override
    public void hideError() {
        if (null != errorEmptyView) {
            errorEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError() {
        // The retry view shows only while the first load is unresolved; later failures only end
        // the refresh or load-more and show a toast.
        if (firstLoad && null != errorEmptyView) {
            errorEmptyView.setVisibility(View.VISIBLE);
            errorEmptyView.setImageViewResource(R.drawable.ic_network_error);
            errorEmptyView.setNoticeText(R.string.str_tap_to_retry);
        }

        if (null != refreshLayout) {
            if (page == 1) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
            }
            CommonToast.getInstance(this.getContext())
                    .show(R.string.str_network_error);
        }
    }

    /**
     * Resets to page 1, so showRankData replaces the book list with the reply.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page = 1;
        loadRankList();
    }

    /**
     * Increments before loading; the failure paths decrement page again.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        page += 1;
        loadRankList();
    }

    /**
     * Clears the books and any no-more-data state right away, so the new rank starts from an empty
     * first page; the rank id comes from the left adapter's current items.
     */
    @Override
    public void onRankSelected(int position) {
        rankId = leftAdapter.getItems().get(position).getRank_id();
        rightAdapter.clear();
        refreshLayout.resetNoMoreData();
        page = 1;
        loadRankList();
    }
}
