package com.mivavel.ebook;

import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.mivavel.ebook.mvp.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;

/**
 * The start command (`mvn -B test -Dtest=AppStart`): the app from SplashActivity against the
 * local API server, printing what the first screen shows. Its name is outside surefire's test
 * patterns, so `mvn -B test` does not run it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ApiServer server = StubServer.start();
        try {
            System.out.println("API server: " + server.baseUrl());
            MainActivity main = AppRunner.startToMain();
            View home = main.getSupportFragmentManager().findFragmentByTag("home").getView();
            ViewPager pager = home.findViewById(R.id.viewPager);
            AppRunner.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0, 20000);
            // Lets the first channel's store page load too.
            AppRunner.idleUntil(() -> false, 3000);

            BottomNavigationView nav = main.findViewById(R.id.nav_view);
            System.out.println("Screen: " + main.getClass().getSimpleName());
            System.out.println("Bottom tab: " + nav.getMenu().findItem(nav.getSelectedItemId()).getTitle());
            System.out.println("Channel tabs: " + AppRunner.shownTexts(home.findViewById(R.id.tabLayout)));
            System.out.println("Home page shows:");
            for (String text : AppRunner.shownTexts(home)) {
                System.out.println("  " + text);
            }
        } finally {
            server.stop();
        }
    }
}
