/*
 * Starts the stub API server and runs the app to MainActivity. It then checks that Home is the
 * selected bottom tab and that the home fragment is shown. The channel tab texts appear only after
 * the server's reply is delivered on the main looper, so the test waits up to 10 s for any shown
 * text before it compares the exact list. The server stops in finally even when an assertion
 * fails.
 */
package com.mivavel.ebook;

import android.support.design.widget.BottomNavigationView;
import android.view.View;

import com.mivavel.ebook.mvp.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * MainApplication, SplashActivity, after 1300 ms MainActivity on the Home tab with the
 * server's channels (stubs/server/data/store.json) in the tab strip.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensHomeWithServerChannels() throws Exception {
        ApiServer server = StubServer.start();
        try {
            MainActivity main = AppRunner.startToMain();
            BottomNavigationView nav = main.findViewById(R.id.nav_view);
            assertEquals(R.id.navigation_home, nav.getSelectedItemId());
            View home = main.getSupportFragmentManager().findFragmentByTag("home").getView();
            assertTrue(home.isShown());
            View tabs = home.findViewById(R.id.tabLayout);
            StubServer.await(() -> !AppRunner.shownTexts(tabs).isEmpty());
            assertEquals(Arrays.asList("Adventure", "Romance"), AppRunner.shownTexts(tabs));
        } finally {
            server.stop();
        }
    }
}
