/*
 * Hosts the four main tabs as fragments switched by a bottom navigation bar, and starts app-wide
 * services on creation. Fragments are built or reused by tag, then shown and hidden in one
 * container, and the selected index is saved across recreation. On create, a deferred Facebook app
 * link is fetched, which may open its target and store channel data, and the MoPub SDK is
 * initialized. An EventBus subscription lets other screens switch back to the home tab, and back
 * must be pressed twice within two seconds to exit.
 */
package com.mivavel.ebook.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.branenex.z.core.log.Logger;
import com.mivavel.ebook.MainApplication;
import com.mivavel.ebook.R;
import com.mivavel.ebook.base.BaseActivity;
import com.mivavel.ebook.presenter.PurchasePresenter;
import com.mivavel.ebook.common.config.AppKeys;
import com.mivavel.ebook.navigation.EventKeys;
import com.mivavel.ebook.navigation.EventTracker;
import com.mivavel.ebook.navigation.PreferenceKeys;
import com.mivavel.ebook.navigation.PrefsHelper;
import com.mivavel.ebook.mvp.ui.fragment.BookshelfFragment;
import com.mivavel.ebook.mvp.ui.fragment.HomeFragment;
import com.mivavel.ebook.mvp.ui.fragment.MineFragment;
import com.mivavel.ebook.mvp.ui.fragment.RecommendFragment;
import com.mivavel.ebook.mvp.ui.view.CommonToast;
import com.facebook.applinks.AppLinkData;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {
    /**
     * Tag order matches both the fragments list and navigation indexes 0 to 3. Each tag names its
     * fragment in the fragment manager, so it can be found again after recreation.
     */
    private static final String[] fragmentTags = {"home", "bookshelf", "recommend", "mine"};

    private BottomNavigationView bottomNav;

    /**
     * Index of the fragment now shown; showFragment reads it to hide the previous fragment before
     * updating it.
     */
    private int currentIndex = 0;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private String userToken;

    /**
     * Zero at start, so the first back press always just shows the toast.
     */
    private long lastBackPressTime = 0L;

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_main;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Restores the tab saved in onSaveInstanceState; without saved state the home tab (index
        // 0) is shown.
        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt("lastIndex");
        }

        // After recreation the fragment manager still holds the fragments added earlier, so they
        // are looked up by tag and reused. New instances are made only when none exists, which
        // avoids a second copy of a tab.
        Fragment home = getSupportFragmentManager().findFragmentByTag(fragmentTags[0]);
        if (home == null) {
            home = new HomeFragment();
        }
        Fragment bookshelf = getSupportFragmentManager().findFragmentByTag(fragmentTags[1]);
        if (bookshelf == null) {
            bookshelf = new BookshelfFragment();
        }
        Fragment recommend = getSupportFragmentManager().findFragmentByTag(fragmentTags[2]);
        if (recommend == null) {
            recommend = new RecommendFragment();
        }
        Fragment mine = getSupportFragmentManager().findFragmentByTag(fragmentTags[3]);
        if (mine == null) {
            mine = new MineFragment();
        }
        // Add order must follow fragmentTags, since showFragment uses one index for both.
        fragments.add(home);
        fragments.add(bookshelf);
        fragments.add(recommend);
        fragments.add(mine);
        showFragment(currentIndex);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        bottomNav = findViewById(R.id.nav_view);
        bottomNav.setItemIconTintList(null);
        bottomNav.setOnNavigationItemSelectedListener(navigationListener);

        userToken = PrefsHelper.getString(this, "user_token", "");
        // A PurchasePresenter is created only when a non-empty user token is stored.
        if (!TextUtils.isEmpty(userToken)) {
            new PurchasePresenter();
        }
    }

    /**
     * Maps each menu item to its index and shows that fragment. Returning true marks the item
     * selected; an unknown item returns false and changes nothing.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener
            navigationListener = item -> {
        int index = 0;
        switch (item.getItemId()) {
            case R.id.navigation_home:
                index = 0;
                showFragment(index);
                return true;
            case R.id.navigation_bookshelf:
                index = 1;
                showFragment(index);
                return true;
            case R.id.navigation_recommend:
                index = 2;
                showFragment(index);
                return true;
            case R.id.navigation_mine:
                index = 3;
                showFragment(index);
                return true;
        }
        return false;
    };

    /**
     * Hides the fragment at the old currentIndex and shows the one at index in a single
     * transaction. A fragment not yet added is first removed in a separate commit, then added with
     * its tag. On the first call both indexes are equal, so the same fragment is hidden and shown,
     * which leaves it visible. commitAllowingStateLoss avoids an exception if this runs after
     * state was saved.
     */
    private void showFragment(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = fragments.get(index);
        Fragment lastFragment = fragments.get(currentIndex);
        currentIndex = index;
        transaction.hide(lastFragment);
        if (!fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            transaction.add(R.id.frameLayout, fragment, fragmentTags[index]);
        }
        transaction.show(fragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // Example: a press at 10000 ms shows the toast and stores that time. A press at 11500 ms
        // is 1500 ms later, not over 2000, so the activity finishes. A press at 12500 ms would
        // instead show the toast again and restart the window.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastBackPressTime > 2000) {
            CommonToast.getInstance(getBaseContext()).show(R.string.str_press_again_exit);
            lastBackPressTime = currentTime;
        } else {
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("lastIndex", currentIndex);
    }

    /**
     * Null link data does nothing. Otherwise the link source preference is set to "1", an intent
     * for the target Uri is started and a deep-link event is tracked. The channel and adp query
     * parameters are stored only when non-empty, and any Throwable from these steps is logged
     * rather than thrown.
     */
    private void initAppLinks(Context context) {
        AppLinkData.fetchDeferredAppLinkData(context.getApplicationContext(), new AppLinkData.CompletionHandler() {
            @Override
            public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                if (appLinkData == null) {
                    return;
                }
                try {
                    PrefsHelper.putString(MainApplication.getAppContext(), PreferenceKeys.LINK_SOURCE, "1");
                    Uri targetUrl = appLinkData.getTargetUri();
                    Logger.debug("Facebook fetchDeferredAppLinkData URi :" + targetUrl);
                    if (targetUrl != null) {
                        Intent intent = new Intent();
                        intent.setData(targetUrl);
                        startActivity(intent);
                        EventTracker.trackDeepLink(targetUrl.toString());
                        String channel = targetUrl.getQueryParameter("channel");
                        String adp = targetUrl.getQueryParameter("adp");
                        if (!TextUtils.isEmpty(channel)) {
                            PrefsHelper.putString(MainApplication.getAppContext(), PreferenceKeys.APP_CHANNEL, channel);
                        }
                        if (!TextUtils.isEmpty(adp)) {
                            PrefsHelper.putString(MainApplication.getAppContext(), PreferenceKeys.APP_ADP, adp);
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    Logger.debug("Facebook failed to parse");
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart can run many times per instance, so the check stops a second registration; the
        // matching unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String message) {
        // Selecting the home item through the bar runs navigationListener, which switches the
        // visible fragment to home.
        if (message != null && message.equals(EventKeys.bookshelfAddClick)) {
            bottomNav.setSelectedItemId(R.id.navigation_home);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAppLinks(this);
        initStateViews();
    }

    // Initializes the MoPub SDK
    private void initStateViews() {
        // The SDK gets a debug log level with legitimate interest disallowed; its listener only
        // logs when initialization finishes.
        SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(AppKeys.appKey)
                .withLogLevel(MoPubLog.LogLevel.DEBUG)
                .withLegitimateInterestAllowed(false)
                .build();
        MoPub.initializeSdk(this, sdkConfiguration, createMoPubInitListener());
    }

    private SdkInitializationListener createMoPubInitListener() {
        return new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                Logger.debugWithTag("MoPub", "onInitializationFinished");
            }
        };
    }
}
