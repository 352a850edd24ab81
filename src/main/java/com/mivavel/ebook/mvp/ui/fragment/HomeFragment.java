/*
 * Builds the home screen's channel tabs. The category tabs are requested from BookApi on an IO
 * thread and the reply is handled on the main thread. A successful reply hides the retry view, and
 * showCateTabs turns each channel into a StoreFragment page of the ViewPager, with the channel
 * names as titles in the XTabLayout. The channels and fragments lists are shared by the pager
 * adapter and by onPageSelected, so they must stay the same length and in the same order. The
 * first page, once the pager is set, and each page selected later are asked to refreshIfNeeded,
 * and the reply's ad config is copied into UserSettings.
 */
package com.mivavel.ebook.mvp.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.androidkun.xtablayout.XTabLayout;
import com.mivavel.ebook.R;
import com.mivavel.ebook.base.BaseFragment;
import com.mivavel.ebook.api.client.RetrofitClient;
import com.mivavel.ebook.api.BookApi;
import com.mivavel.ebook.util.AppUpdateChecker;
import com.mivavel.ebook.util.UserSettings;
import com.mivavel.ebook.navigation.Navigator;
import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.model.entity.CateTabs;
import com.gyf.immersionbar.ImmersionBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    @BindView(R.id.rlTabLayoutRoot)
    LinearLayout rlTabLayoutRoot;
    @BindView(R.id.tabLayout)
    XTabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    /**
     * Backs the pager's count and titles; replaced as a whole, not merged, when a non-empty
     * channel list arrives.
     */
    private List<CateTabs.CateBean> channels = new ArrayList<>();
    /**
     * Holds one StoreFragment per entry of channels at the same index; getItem and onPageSelected
     * read it by pager position.
     */
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Expects a non-null data payload. A null or empty channel list leaves the current tabs and
     * pages as they are but still applies the ad config.
     */
    private void showCateTabs(BaseResponse<CateTabs> cateTabsBaseResponse) {

        CateTabs cateTabs = cateTabsBaseResponse.getData();

        List<CateTabs.CateBean> newChannels = cateTabs.getChannel();
        if (newChannels != null && newChannels.size() > 0) {
            channels = newChannels;
            // Cleared and rebuilt in the same pass so that fragments index i always matches
            // channels index i; with three channels, the pager gets three StoreFragments built
            // from those three channel ids.
            fragments.clear();
            for (int i = 0; i < channels.size(); i++) {
                Fragment fragment = StoreFragment.newInstance(channels.get(i).getChannel_id());
                fragments.add(fragment);
            }

            // When the fragment is no longer added, only the lists and settings are updated and no
            // view is touched.
            if (isAdded()) {
                rlTabLayoutRoot.setVisibility(View.VISIBLE);
                // A fresh adapter is set on each successful load, and it reads channels and
                // fragments as they were just rebuilt.
                viewPager.setAdapter(new HomePagerAdapter(getChildFragmentManager()));
                // Setting the adapter fires no onPageSelected for the first page, so that page is
                // refreshed once the pager has laid out and created its pages.
                tabLayout.setupWithViewPager(viewPager);
                // Index 0 exists here because this branch runs only when at least one channel was
                // added.
                viewPager.post(() -> ((StoreFragment) fragments.get(0)).refreshIfNeeded());
            }
        }

        // Ad settings are applied even when the channel list was empty. They are skipped entirely
        // when the reply has no ad config, which leaves the earlier UserSettings values in place.
        CateTabs.AdConfig adConfig = cateTabs.getAds_config();
        if (adConfig == null) {
            return;
        }

        UserSettings.getInstance().setAdsChapterEnd(adConfig.ads_chapter_end);
        UserSettings.getInstance().setAdsChapterVideo(adConfig.ads_chapter_video);
        UserSettings.getInstance().setAdsChapterEndLocation(adConfig.ads_chapter_end_location);
    }

    /**
     * A reply that is not a success is ignored without showing the error view, while a failed
     * request shows it.
     */
    private void loadCateTabs() {
        RetrofitClient.getInstance().createService(BookApi.class)
                .getCateTabs()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    // This block runs in doFinally, after success, failure or disposal. It
                    // re-enables the retry view that initView's click handler disabled.
                    if (null != errorEmptyView) {
                        errorEmptyView.setClickable(true);
                    }
                })
                .subscribe(new DisposableObserver<BaseResponse<CateTabs>>() {
                    @Override
                    public void onNext(BaseResponse<CateTabs> cateTabsBaseResponse) {
                        if (cateTabsBaseResponse.isSuccess()) {
                            hideError();
                            showCateTabs(cateTabsBaseResponse);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Light status bar with dark icons; onHiddenChanged applies it again each time the fragment is
     * shown.
     */
    private void initStatusBar() {
        ImmersionBar.with(this.getActivity())
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .keyboardEnable(true)
                .init();
    }

    @OnClick(R.id.toolbarRightLayout)
    public void clickSearchView() {
        Navigator.openSearch(getActivity());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        loadCateTabs();
        AppUpdateChecker.getInstance().checkUpdate(getActivity(), false);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Keeps up to ten pages on each side of the current one alive, so switching among that
        // many channels does not rebuild their fragments.
        viewPager.setOffscreenPageLimit(10);
        viewPager.addOnPageChangeListener(this);
        // Disabling the view before reloading makes further taps do nothing until doFinally
        // re-enables it, so taps cannot start overlapping requests.
        errorEmptyView.setOnClickListener(v -> {
            errorEmptyView.setClickable(false);
            loadCateTabs();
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
        // viewCreated is checked so that an error arriving before the view exists leaves it alone.
        if (viewCreated && null != errorEmptyView) {
            errorEmptyView.setVisibility(View.VISIBLE);
            errorEmptyView.setImageViewResource(R.drawable.ic_network_error);
            errorEmptyView.setNoticeText(R.string.str_tap_to_retry);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initStatusBar();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * The position indexes fragments directly, so fragments must match the adapter's count.
     */
    @Override
    public void onPageSelected(int position) {
        ((StoreFragment) fragments.get(position)).refreshIfNeeded();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Reads channels and fragments from the enclosing fragment at call time, so it always reflects
     * what showCateTabs last stored.
     */
    public class HomePagerAdapter extends FragmentPagerAdapter {


        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return channels.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return channels.get(position).getCname();
        }
    }
}
