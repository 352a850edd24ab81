/*
 * Builds a category store page from several stacked sections in a vlayout DelegateAdapter. A
 * refresh resets page and asks the presenter for category data. showCates rebuilds the banner and
 * rank sections and prepares the cover sections, then loadRecommendSections fetches the recommend
 * blocks. On success, showRecommendSections appends the recommend blocks, the cover sections and a
 * guess-you-like section, pushes them to the adapter, and calls loadBooks. loadBooks fills the
 * guess-you-like section, and load-more pages it. The items list, page and disposables are shared
 * across these steps.
 */
package com.mivavel.ebook.mvp.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.mivavel.ebook.R;
import com.mivavel.ebook.base.BaseFragment;
import com.mivavel.ebook.contract.CateView;
import com.mivavel.ebook.api.client.RetrofitClient;
import com.mivavel.ebook.api.BookApi;
import com.mivavel.ebook.app.presenter.CatePresenter;
import com.mivavel.ebook.ui.adapter.BannerSection;
import com.mivavel.ebook.ui.adapter.BaseDelegateAdapter;
import com.mivavel.ebook.ui.adapter.BookGridAdapter;
import com.mivavel.ebook.ui.adapter.BookListSection;
import com.mivavel.ebook.ui.adapter.CateAreaAdapter;
import com.mivavel.ebook.ui.adapter.StoreTitleAdapter;
import com.mivavel.ebook.mvp.model.entity.BannerBean;
import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.model.entity.Book;
import com.mivavel.ebook.mvp.model.entity.CateAreaBean;
import com.mivavel.ebook.mvp.model.entity.CateCoverBean;
import com.mivavel.ebook.mvp.model.entity.CateData;
import com.mivavel.ebook.mvp.model.entity.CateRecommendBean;
import com.mivavel.ebook.mvp.model.entity.CateRecommendData;
import com.mivavel.ebook.mvp.model.entity.StoreTitle;
import com.mivavel.ebook.mvp.ui.view.CommonToast;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class StoreFragment extends BaseFragment implements CateView, OnRefreshLoadMoreListener {
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    /**
     * Read from the arguments in initView and sent with every request.
     */
    private String cateId;
    private CatePresenter presenter;
    private DelegateAdapter delegateAdapter;

    /**
     * The ordered section list given to delegateAdapter. showCates clears it and adds the first
     * sections, and showRecommendSections appends the rest. showError also uses it to decide
     * whether to show the full-screen error.
     */
    private List<DelegateAdapter.Adapter> items;
    private BannerSection bannerSection;
    private CateAreaAdapter rankSection;
    private BookGridAdapter guessSection;
    /**
     * Built in showCates but only added to items in showRecommendSections, so the cover sections
     * land after the recommend blocks.
     */
    private List<DelegateAdapter.Adapter> coverItems;//封面小说
    /**
     * Page 1 replaces the guess-you-like books, and higher pages append to them.
     */
    private int page = 1;//推荐小说非封面小说页数
    /**
     * Cleared in onDestroyView so pending responses never reach a destroyed view.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Each recommend becomes a title section followed by a book section with the same style. Only
     * the first title gets true for the third StoreTitle argument. For example, two recommends and
     * one cover give: title, books, title, books, cover title, cover books, guess title, guess
     * books.
     */
    private void showRecommendSections(CateRecommendData data) {
        if (getActivity() == null || data == null) {
            return;
        }
        List<CateRecommendBean> indexRecommends = data.getIndex_recommends();
        if (indexRecommends == null) {
            return;
        }
        for (int i = 0; i < indexRecommends.size(); i++) {
            CateRecommendBean recommend = indexRecommends.get(i);
            String title = recommend.getTitle();
            int style = recommend.getStyle();
            StoreTitle storeTitle = new StoreTitle(title, style, i == 0);
            StoreTitleAdapter adapter = new StoreTitleAdapter(storeTitle);
            items.add(adapter);
            List<Book> books = recommend.getBooks();
            BaseDelegateAdapter<Book> bookAdapter = new BookListSection(style);
            bookAdapter.addAll(books);
            items.add(bookAdapter);
        }
        if (coverItems != null && coverItems.size() > 0) {
            items.addAll(coverItems);
        }
        StoreTitle storeTitle = new StoreTitle(getString(R.string.guess_you_like),  0);
        StoreTitleAdapter adapter = new StoreTitleAdapter(storeTitle);
        items.add(adapter);
        items.add(guessSection);
        // The adapter is reset with the full list built by showCates and this method, then
        // redrawn.
        delegateAdapter.clear();
        delegateAdapter.setAdapters(items);
        delegateAdapter.notifyDataSetChanged();
        // page is 1 after a refresh, so this request replaces the guess-you-like books.
        loadBooks();
    }

    private void showBookList(List<Book> books) {
        // On page 1 an empty result keeps the old books and just ends the refresh. On later pages
        // an empty result marks the end of the data.
        if (page == 1) {
            if (books != null && books.size() > 0) {
                guessSection.clear();
                guessSection.addAll(books);
            }
            refreshLayout.finishRefresh();
        } else {
            if (books != null && books.size() > 0) {
                guessSection.addAll(books);
                refreshLayout.finishLoadMore();
            } else {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
    }

    /**
     * Fetches the recommend blocks for cateId on an IO thread and delivers the result on the main
     * thread.
     */
    private void loadRecommendSections() {
        disposables.add(RetrofitClient.getInstance().createService(BookApi.class)
                .getCateRecommend(cateId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseResponse<CateRecommendData>>() {
                    @Override
                    public void onNext(BaseResponse<CateRecommendData> response) {
                        // Only a successful response continues to showRecommendSections and then
                        // loadBooks. Errors and unsuccessful responses end the refresh chain here
                        // and show the network error.
                        if (response.isSuccess()) {
                            showRecommendSections(response.getData());
                        } else {
                            showError();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showError();
                    }

                    @Override
                    public void onComplete() { }
                }));
    }

    /**
     * cateId is kept in the fragment arguments, which Android restores when it recreates the
     * fragment; initView reads it back from there.
     */
    public static Fragment newInstance(String cateId) {
        Fragment fragment = new StoreFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cateId", cateId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Requests page number page of extra books. On failure it ends the running refresh or
     * load-more, shows the error, and steps page back. For example, if page 3 fails, page returns
     * to 2, and the next load-more asks for page 3 again.
     */
    private void loadBooks() {
        disposables.add(RetrofitClient.getInstance().createService(BookApi.class)
                .getIndexMore(cateId, String.valueOf(page))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseResponse<List<Book>>>() {
                    @Override
                    public void onNext(BaseResponse<List<Book>> response) {
                        if (response.isSuccess()) {
                            showBookList(response.getData());
                        } else {
                            hideLoading();
                            showError();
                            // page is never decremented below 1.
                            if (page > 1) {
                                page--;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        showError();
                        if (page > 1) {
                            page--;
                        }
                    }

                    @Override
                    public void onComplete() { }
                }));
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        presenter = new CatePresenter(this);

        // A tap on the error view retries through the same refresh path as a pull-down.
        errorEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshLayout.autoRefresh();
            }
        });
    }

    @Override
    public void showCates(CateData data) {
        if (data == null || getActivity() == null) {
            return;
        }
        hideError();// 隐藏网络错误View
        // items is cleared here only, so recommend sections from earlier refreshes never pile up.
        items.clear();

        //1.[banner]
        List<BannerBean> banners = data.getBanner();
        // The banner section is always the first entry, even when banners is null or empty.
        bannerSection.setBanners(banners);
        items.add(bannerSection);
        //2.[rank_area]
        List<CateAreaBean> ranks = data.getRank_area();
        if (ranks != null && ranks.size() > 0) {
            rankSection.clear();
            rankSection.addAll(ranks);
            items.add(rankSection);
        }

        //获取到值[cate_cover] 封面小说
        List<CateCoverBean> cateCovers = data.getCate_cover();
        // A new list is made on every refresh; it stays empty when there are no covers.
        coverItems = new ArrayList<>();
        if (cateCovers != null && cateCovers.size() > 0) {
            for (int i = 0; i < cateCovers.size(); i++) {
                CateCoverBean mBean = cateCovers.get(i);
                StoreTitle storeTitle = new StoreTitle(mBean.getCname());
                storeTitle.setCateId(mBean.getCate_id());
                storeTitle.setMoreBean(mBean.getMore());
                StoreTitleAdapter adapter = new StoreTitleAdapter(storeTitle);
                coverItems.add(adapter);

                List<Book> coverBooks = mBean.getList();
                // Cover books always use style 2, while recommend blocks take their style from the
                // data.
                BaseDelegateAdapter<Book> bookAdapter = new BookListSection(2);
                bookAdapter.addAll(coverBooks);
                coverItems.add(bookAdapter);
            }
        }
        //3.获取小说推荐
        loadRecommendSections();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting page makes the loadBooks call at the end of the refresh chain replace the
        // guess-you-like list.
        page = 1;
        presenter.loadCates(cateId);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // page advances before the request and steps back if the request fails. For example,
        // two load-mores after a refresh request page 2 and then page 3.
        page++;
        loadBooks();
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Requires the arguments set by newInstance.
        cateId = getArguments().getString("cateId");
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getActivity());
        layoutManager.setRecycleOffset(300);

        mRecyclerView.setLayoutManager(layoutManager);
        delegateAdapter = new DelegateAdapter(layoutManager, false);
        mRecyclerView.setAdapter(delegateAdapter);

        // The banner, rank and guess sections below are created once and reused across refreshes;
        // only their contents change.
        items = new LinkedList<>();
        //1.[banner]-------------------------------------------------------
        bannerSection = new BannerSection();
        //2.[rank_area]----------------------------------------------------
        rankSection = new CateAreaAdapter(cateId);
        //3.[guess_you_like]-----------------------------------------------
        guessSection = new BookGridAdapter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cate;
    }

    @Override
    public void onDestroyView() {
        // clear disposes pending requests but keeps the composite usable if the view is created
        // again.
        disposables.clear();
        super.onDestroyView();
    }

    /**
     * 仅在首次可见时触发一次自动刷新
     */
    public void refreshIfNeeded() {
        // Clearing viewCreated makes later calls do nothing. Because initData does not start a
        // refresh itself, this method triggers the first load.
        if (viewCreated && refreshLayout != null) {
            viewCreated = false;
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void hideError() {
        // errorEmptyView can be null once the bindings are cleared.
        if (errorEmptyView != null) {
            errorEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {
        if (refreshLayout != null) {
            // page tells which animation is running: page 1 means a refresh, higher pages mean a
            // load-more.
            if (page == 1) {
                refreshLayout.finishRefresh(500);
            } else {
                refreshLayout.finishLoadMore();
            }
        }
    }

    @Override
    public void showError() {
        if (getActivity() == null) {
            return;
        }
        // The full-screen error shows only while no sections have been shown yet. The toast
        // shows whenever refreshLayout is bound.
        if (items.isEmpty() && errorEmptyView != null) {
            errorEmptyView.setVisibility(View.VISIBLE);
            errorEmptyView.setImageViewResource(R.drawable.ic_network_error);
            errorEmptyView.setNoticeText(R.string.str_tap_to_retry);
        }
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            CommonToast.getInstance(getContext()).show(R.string.str_network_error);
        }
    }

}
