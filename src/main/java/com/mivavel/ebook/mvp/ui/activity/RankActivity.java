/*
 * Shows ranking lists in tabs, one RankFragment per category fetched from the server, opening on
 * the category named by the "cateId" intent extra. initData starts the request and initView hides
 * the tabs. When a successful response arrives, the pager adapter is built from the categories,
 * the tabs appear and the matching tab is selected. The request is disposed in onDestroy.
 */
package com.mivavel.ebook.mvp.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.View;

import butterknife.BindView;

import com.androidkun.xtablayout.XTabLayout;
import com.mivavel.ebook.R;
import com.mivavel.ebook.base.BaseActivity;
import com.mivavel.ebook.api.client.RetrofitClient;
import com.mivavel.ebook.api.BookApi;
import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.model.entity.CateTabs;
import com.mivavel.ebook.mvp.ui.fragment.RankFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class RankActivity extends BaseActivity {
    @BindView(R.id.tabLayout)
    XTabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.cardView)
    CardView cardView;

    /**
     * Null until the response arrives; the pager adapter reads it, so the adapter is set only
     * after it is filled.
     */
    private List<CateTabs.CateBean> categories;
    private String cateId = "";
    private Disposable tabsDisposable;

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_rank;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        initStateViews();
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        toolbarTitle.setText(R.string.str_all_book);
        cateId = getIntent().getStringExtra("cateId");
        // The tabs stay invisible and the card flat until categories load; onNext changes both.
        tabLayout.setVisibility(View.INVISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cardView.setElevation(0);
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing stops a late response from reaching onNext after the activity is gone.
        if (tabsDisposable != null) {
            tabsDisposable.dispose();
        }
        super.onDestroy();
    }

    // Loads the category tabs and selects the one matching cateId
    private void initStateViews() {
        tabsDisposable = RetrofitClient.getInstance().createService(BookApi.class).getCateTabs()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseResponse<CateTabs>>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(BaseResponse<CateTabs> tabsResponse) {
                        // An unsuccessful response or an error changes nothing, so the tabs stay
                        // hidden.
                        if (tabsResponse.isSuccess()) {
                            CateTabs tabs = tabsResponse.getData();
                            categories = tabs.getChannel();
                            viewPager.setAdapter(new CateTabsPagerAdapter(getSupportFragmentManager()));
                            tabLayout.setupWithViewPager(viewPager);
                            tabLayout.setVisibility(View.VISIBLE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                cardView.setElevation(12);
                            }
                            // Selects the first category whose channel id equals cateId; if none
                            // matches, the pager stays on the first page. For example, with ids a,
                            // b, c and cateId "b", page 1 is selected.
                            for (int i = 0; i < categories.size(); i++) {
                                CateTabs.CateBean cate = categories.get(i);
                                if (cateId.equals(cate.getChannel_id())) {
                                    viewPager.setCurrentItem(i);
                                    break;
                                }
                            }
                        }
                    }
                });
    }

    /**
     * An inner class, so it reads the activity's categories. Each page is a RankFragment for that
     * category's channel id, titled with its cname.
     */
    public class CateTabsPagerAdapter extends FragmentPagerAdapter {
        public CateTabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Fragment getItem(int position) {
            return RankFragment.newInstance(categories.get(position).getChannel_id());
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).getCname();
        }
    }
}
