/*
 * Robolectric tests of the app shell: SplashActivity's timed start and deep-link forwarding,
 * MainActivity's tab switching, back handling and bookshelfAddClick event, BookInfoActivity and
 * BookReaderActivity opened from view intents, and MainActivity destroyed while replies are still
 * in flight. Each test runs against a fresh ApiServer started and stopped around it. nextStarted
 * pops started-activity intents from the application's shadow, which is how the splash tests see
 * what was launched and in what order.
 */
package com.mivavel.ebook.mvp.ui;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.branenex.app.components.book.BookItemManager;
import com.mivavel.ebook.AppRunner;
import com.mivavel.ebook.R;
import com.mivavel.ebook.StubServer;
import com.mivavel.ebook.api.BookApi;
import com.mivavel.ebook.api.client.RetrofitClient;
import com.mivavel.ebook.mvp.ui.activity.BookInfoActivity;
import com.mivavel.ebook.mvp.ui.activity.BookReaderActivity;
import com.mivavel.ebook.mvp.ui.activity.MainActivity;
import com.mivavel.ebook.mvp.ui.activity.SplashActivity;
import com.mivavel.ebook.navigation.EventKeys;

import io.reactivex.plugins.RxJavaPlugins;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The splash with a deep link, the main screen's tabs, back and add-click event, deep links
 * into the book info and reader screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    /**
     * Deep link to book 103 at chapter 10302; the reader test expects exactly that book and
     * position.
     */
    private static final String LINK = "ebook://open?book_id=103&chapter_id=10302";
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Returns the next recorded startActivity intent, or null once none are left.
     */
    private static Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity();
    }

    /** A splash recreated within its wait opens the main screen once. */
    @Test
    public void splashRecreatedWithinItsWaitOpensMainOnce() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Recreates the splash before its wait elapses.
        splash.recreate();
        // 1300 ms of looper time, past the splash wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // No second MainActivity start comes from the recreated instance.
        assertNull(nextStarted());
    }

    @Test
    public void splashForwardsDeepLinkUnderMainOrAlone() {
        Intent withLink = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("deepLink", LINK);
        SplashActivity root = Robolectric.buildActivity(SplashActivity.class, withLink).setup().get();
        // Started together, newest first: the link on top of MainActivity.
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(LINK), view.getData());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The splash finishes after forwarding.
        assertTrue(root.isFinishing());

        ActivityController<SplashActivity> running = Robolectric.buildActivity(SplashActivity.class, withLink);
        // Not the task root, as when the app is already running: only the link is forwarded, with
        // no MainActivity under it.
        shadowOf(running.get()).setIsTaskRoot(false);
        running.setup();
        assertEquals(Uri.parse(LINK), nextStarted().getData());
        assertNull(nextStarted());
        assertTrue(running.get().isFinishing());

        // A link that no installed app opens: the main screen alone.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent unhandled = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("deepLink", "nohandler://open?id=1");
        // The splash still finishes and falls back to MainActivity.
        assertTrue(Robolectric.buildActivity(SplashActivity.class, unhandled).setup().get().isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void tabsKeepStateBackTwiceExitsAndAddClickSelectsHome() throws Exception {
        MainActivity main = AppRunner.startToMain();
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("home");
        View tabs = home.getView().findViewById(R.id.tabLayout);
        // Waits for Home's channel tabs to arrive from the server, then picks Romance.
        StubServer.await(() -> AppRunner.shownTexts(tabs).contains("Romance"));
        BrowseTest.clickText(tabs, "Romance");

        main.findViewById(R.id.navigation_recommend).performClick();
        // Switching tabs hides Home rather than removing it.
        AppRunner.idleUntil(home::isHidden, 2000);
        Fragment recommend = main.getSupportFragmentManager().findFragmentByTag("recommend");
        assertTrue(home.isHidden() && home.isAdded() && recommend.isVisible());

        // The shelf's add click, posted on the EventBus, brings Home back.
        EventBus.getDefault().post(EventKeys.bookshelfAddClick);
        AppRunner.idleUntil(home::isVisible, 2000);
        // The same fragment instance, still on the Romance page picked before the switch.
        assertSame(home, main.getSupportFragmentManager().findFragmentByTag("home"));
        assertTrue(home.isVisible() && recommend.isHidden());
        assertEquals(1, ((ViewPager) home.getView().findViewById(R.id.viewPager)).getCurrentItem());

        // The first back only shows the press-again toast; the second back finishes the activity.
        main.onBackPressed();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.textView);
        assertEquals(main.getString(R.string.str_press_again_exit), toast.getText().toString());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void deepLinksOpenBookInfoAndReaderAtTheirBook() throws Exception {
        // A view intent naming book 102 opens its info screen.
        BookInfoActivity info = Robolectric.buildActivity(BookInfoActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("ebook://book?book_id=102"))).setup().get();
        TextView title = info.findViewById(R.id.bookTitle);
        StubServer.await(() -> title.isShown());
        assertEquals("Salt and Compass", title.getText().toString());

        Robolectric.buildActivity(BookReaderActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(LINK))).setup();
        // The reader stores the linked book locally with its position set to the linked chapter.
        StubServer.await(() -> BookItemManager.getInstance().getBookByQdId(103) != null
                && BookItemManager.getInstance().getBookByQdId(103).Position == 10302);
        assertEquals("The Clockmaker's Riddle", BookItemManager.getInstance().getBookByQdId(103).BookName);
    }

    /** The main screen closed before Home's channel tabs arrive, or right after the shelf tab asks for the shelf. */
    @Test
    public void mainClosedBeforeItsRepliesArrive() throws Exception {
        String token = StubServer.logIn(RuntimeEnvironment.getApplication(), "leaver");
        RetrofitClient.getInstance().createService(BookApi.class).addToBookshelf(token, "101").blockingFirst();
        // Collects errors RxJava could not deliver, which it would otherwise hand to the thread's
        // uncaught exception handler.
        List<Throwable> errors = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            // Destroyed right after start, before Home's channel tabs can arrive.
            Robolectric.buildActivity(MainActivity.class).create().start().stop().destroy();
            // Lets the late replies come in after the activity is gone.
            AppRunner.idleUntil(() -> false, 1500);
            ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
            AppRunner.idleUntil(() -> false, 1000);
            ((BottomNavigationView) c.get().findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_bookshelf);
            c.pause().stop().destroy();
            AppRunner.idleUntil(() -> false, 1500);
        } finally {
            // Restores RxJava's default handling for the tests that follow.
            RxJavaPlugins.setErrorHandler(null);
        }
        // Late replies must arrive without any error reaching RxJava's handler.
        assertEquals(Collections.emptyList(), errors);
    }
}
