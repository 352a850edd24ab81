/*
 * Tests the browsing screens under Robolectric against a local StubServer: the home store, rank,
 * template lists, recommend tab, search and book info. Tests start the app through
 * AppRunner.startToMain or a lifecycle they drive step by step, build each started activity from
 * the intent the app sent, wait for the server's replies, and compare the texts
 * AppRunner.shownTexts gathers from a view tree. Helpers at the end find a channel's pager page by
 * its "cateId" argument, read book titles from lists, tap a text or its clickable ancestor, and
 * send fake finger drags that trigger refresh and load-more. Failure paths point ApiUrls at an
 * unreachable local port.
 */
package com.mivavel.ebook.mvp.ui;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.branenex.reader.components.chapter.ApiUrls;
import com.mivavel.ebook.AppRunner;
import com.mivavel.ebook.R;
import com.mivavel.ebook.StubServer;
import com.mivavel.ebook.mvp.ui.activity.BookInfoActivity;
import com.mivavel.ebook.mvp.ui.activity.BookReaderActivity;
import com.mivavel.ebook.mvp.ui.activity.ChapterBookmarkActivity;
import com.mivavel.ebook.mvp.ui.activity.DownloadActivity;
import com.mivavel.ebook.mvp.ui.activity.LoginActivity;
import com.mivavel.ebook.mvp.ui.activity.MainActivity;
import com.mivavel.ebook.mvp.ui.activity.RankActivity;
import com.mivavel.ebook.mvp.ui.activity.SearchActivity;
import com.mivavel.ebook.mvp.ui.activity.TemplateActivity;
import com.mivavel.ebook.navigation.PreferenceKeys;
import com.mivavel.ebook.navigation.PrefsHelper;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home store, rank, template lists, recommend tab, search, book info, each
 * opened the way the app opens it, against the local server. A tall screen lets the lists bind
 * every row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class BrowseTest {
    /**
     * Channel 1's books in the order the "Most read" rank lists them; the rank test compares the
     * loaded list with these four after switching ranks.
     */
    private static final String[] CHANNEL_1_BY_READS = {"The Clockmaker's Riddle", "The Lantern Keeper",
            "Fog over Pellham", "Salt and Compass"};
    /**
     * Started before each test and stopped after it; the error-view test also reads its baseUrl to
     * restore ApiUrls.
     */
    private ApiServer server;
    /**
     * Robolectric's application, used for preferences, for the started-activity queue and as the
     * context of the rank intent.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void homeStoreShowsSectionsLoadsMoreGuessesAndOffersUpdate() throws Exception {
        // The channels may come back before the first frame is laid out; the first page still loads.
        ActivityController<MainActivity> started = Robolectric.buildActivity(MainActivity.class).create().start();
        View channels = started.get().findViewById(R.id.rlTabLayoutRoot);
        StubServer.await(() -> channels.getVisibility() == View.VISIBLE);
        MainActivity main = started.postCreate(null).resume().visible().get();
        // storePage waits until channel 1's pager page exists before returning its view.
        View store = storePage(main, "1");
        StubServer.await(() -> shown(store).contains("You may also like") && shown(store).contains("Fog over Pellham"));
        List<String> texts = shown(store);
        assertTrue(texts.containsAll(Arrays.asList("Top reads", "New arrivals", "Completed", "Free now",
                "Editor's picks", "Sea and Sky", "Mystery")));
        // "Salt and Compass" appears once on the first page; after the load-more drag at the end
        // it appears twice, which shows a second page of guesses was appended.
        assertEquals(1, Collections.frequency(texts, "Salt and Compass"));
        // Loading home also stores ad settings in preferences: page location "3", with ads and
        // video ads both set to "1".
        assertEquals("3", PrefsHelper.getString(app, PreferenceKeys.adPageLocation, null));
        assertEquals("1", PrefsHelper.getString(app, PreferenceKeys.isOpenAd, null));
        assertEquals("1", PrefsHelper.getString(app, PreferenceKeys.isOpenVideoAd, null));

        // The server's version is newer, so home shows an update dialog carrying its release note.
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertTrue(shown(update.getWindow().getDecorView()).contains(
                "Version 1.6.0: smoother page turns and a night theme."));
        update.dismiss();
        // Dialog count after dismissing. Starting main again and idling must not raise it, so the
        // update offer is not shown twice; idleUntil with a condition that never holds just idles
        // for its whole bound.
        int dialogs = ShadowDialog.getShownDialogs().size();
        View again = AppRunner.startToMain().getSupportFragmentManager().findFragmentByTag("home").getView();
        StubServer.await(() -> shown(again).contains("Romance"));
        AppRunner.idleUntil(() -> false, 500);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // The list's first child is a banner ViewPager with two pages; tapping the first page
        // opens BookInfoActivity for book "101".
        ViewPager banner = (ViewPager) ((ViewGroup) store.findViewById(R.id.mRecyclerView)).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());
        banner.getChildAt(0).performClick();
        assertEquals("101", started(BookInfoActivity.class).getStringExtra("bookId"));

        // A negative drag pulls up from near the bottom of the refresh layout, which asks for the
        // next page.
        drag(store.findViewById(R.id.refreshLayout), -600);
        StubServer.await(() -> Collections.frequency(shown(store), "Salt and Compass") == 2);
    }

    @Test
    public void rankOpensOnItsChannelAndSwitchesRanks() throws Exception {
        MainActivity main = AppRunner.startToMain();
        View home = main.getSupportFragmentManager().findFragmentByTag("home").getView();
        StubServer.await(() -> shown(home).contains("Romance"));
        // Tapping "Romance" in the tab bar brings up channel 2's page, and its "Top reads" heading
        // opens the rank screen with cateId "2".
        clickText(home.findViewById(R.id.tabLayout), "Romance");
        View store = storePage(main, "2");
        StubServer.await(() -> shown(store).contains("Top reads"));
        clickText(store, "Top reads");
        Intent intent = started(RankActivity.class);
        assertEquals("2", intent.getStringExtra("cateId"));

        RankActivity rank = Robolectric.buildActivity(RankActivity.class, intent).setup().get();
        FragmentManager pages = rank.getSupportFragmentManager();
        // The rank screen opens on channel 2, which sits at pager index 1, with the rank names and
        // that channel's books.
        StubServer.await(() -> page(pages, "2") != null && shown(page(pages, "2")).contains("Midnight Platform"));
        assertEquals(1, ((ViewPager) rank.findViewById(R.id.viewPager)).getCurrentItem());
        assertTrue(shown(page(pages, "2")).containsAll(Arrays.asList("Most read", "Most clicked", "Newest",
                "Completed", "Letters to the Orchard")));

        // Adventure is channel 1; its "Completed" rank holds a single book.
        clickText(rank.findViewById(R.id.tabLayout), "Adventure");
        View adventure = page(pages, "1");
        StubServer.await(() -> shown(adventure).contains("Fog over Pellham"));
        clickText(adventure.findViewById(R.id.leftRecyclerView), "Completed");
        StubServer.await(() -> titles(adventure.findViewById(R.id.rightRecyclerView))
                .equals(Collections.singletonList("The Clockmaker's Riddle")));
        // A pull-up and then a pull-down must leave the one-book Completed list unchanged: nothing
        // is appended and a refresh does not duplicate it.
        drag(adventure.findViewById(R.id.refreshLayout), -600);
        drag(adventure.findViewById(R.id.refreshLayout), 600);
        AppRunner.idleUntil(() -> false, 1000);
        assertEquals(Collections.singletonList("The Clockmaker's Riddle"), titles(adventure.findViewById(R.id.rightRecyclerView)));

        // Past the end of one rank, another rank still loads more: offline here, so the failure toasts.
        drag(adventure.findViewById(R.id.refreshLayout), -600);
        AppRunner.idleUntil(() -> false, 1000);
        // After loading past the end of Completed, switching to "Most read" still loads the full
        // list. With the base URL then unreachable, the next load-more must fail with the
        // network-error toast, which shows that one rank's end does not stop another's paging.
        clickText(adventure.findViewById(R.id.leftRecyclerView), "Most read");
        StubServer.await(() -> titles(adventure.findViewById(R.id.rightRecyclerView)).equals(Arrays.asList(CHANNEL_1_BY_READS)));
        ApiUrls.setBaseUrl("http://127.0.0.1:1");
        drag(adventure.findViewById(R.id.refreshLayout), -600);
        StubServer.await(() -> ShadowToast.getLatestToast() != null && rank.getString(R.string.str_network_error).contentEquals(
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView)).getText()));
    }

    @Test
    public void templateListsBySectionOrCategoryAndLoadMoreKeepsThem() throws Exception {
        MainActivity main = AppRunner.startToMain();
        View store = storePage(main, "1");
        StubServer.await(() -> shown(store).contains("Sea and Sky"));
        // The "Free now" section opens TemplateActivity with rid "30", titled "Free for now".
        clickText(store, "Free now");
        Intent bySection = started(TemplateActivity.class);
        assertEquals("30", bySection.getStringExtra("rid"));
        Activity section = Robolectric.buildActivity(TemplateActivity.class, bySection).setup().get();
        StubServer.await(() -> shown(section.findViewById(R.id.toolbar)).contains("Free for now"));
        assertTrue(titles(section.findViewById(R.id.recyclerView)).contains("Fog over Pellham"));

        // A category's more link sits in the same parent as its heading; that intent has no "rid",
        // and the list shows the category's two books.
        View more = ((ViewGroup) findText(store, "Sea and Sky").getParent()).findViewById(R.id.moreText);
        more.performClick();
        Intent byCategory = started(TemplateActivity.class);
        assertNull(byCategory.getStringExtra("rid"));
        Activity category = Robolectric.buildActivity(TemplateActivity.class, byCategory).setup().get();
        RecyclerView list = category.findViewById(R.id.recyclerView);
        StubServer.await(() -> shown(category.findViewById(R.id.toolbar)).contains("Sea and Sky"));
        assertEquals(Arrays.asList("The Lantern Keeper", "Salt and Compass"), titles(list));
        // Load-more must not change the two-book list.
        drag(category.findViewById(R.id.refreshLayout), -600);
        AppRunner.idleUntil(() -> false, 1000);
        assertEquals(Arrays.asList("The Lantern Keeper", "Salt and Compass"), titles(list));
    }

    @Test
    public void recommendTabShowsSectionsAndRefreshesInPlace() throws Exception {
        MainActivity main = AppRunner.startToMain();
        // The recommend fragment is added only after the tab is tapped, so the test idles up to
        // 2000 until it exists.
        main.findViewById(R.id.navigation_recommend).performClick();
        AppRunner.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("recommend") != null, 2000);
        View recommend = main.getSupportFragmentManager().findFragmentByTag("recommend").getView();
        StubServer.await(() -> shown(recommend).contains("Finished stories"));
        List<String> before = shown(recommend);
        assertTrue(before.containsAll(Arrays.asList("Start here", "Letters to the Orchard", "A Summer of Small Things")));
        // A pull-down refresh must leave the whole shown text list equal to before, so refreshing
        // replaces the sections in place rather than appending them.
        drag(recommend.findViewById(R.id.refreshLayout), 600);
        AppRunner.idleUntil(() -> false, 1000);
        assertEquals(before, shown(recommend));
        clickText(recommend, "Letters to the Orchard");
        // A recommended book opens its info screen with bookId "105".
        assertEquals("105", started(BookInfoActivity.class).getStringExtra("bookId"));
    }

    @Test
    public void errorViewsRetryChannelsStorePageAndRecommendations() throws Exception {
        // The base URL is unreachable from the start, so both the home channels and the
        // recommendations fail and show their error views.
        ApiUrls.setBaseUrl("http://127.0.0.1:1");
        MainActivity main = AppRunner.startToMain();
        View home = main.getSupportFragmentManager().findFragmentByTag("home").getView();
        View homeError = home.findViewById(R.id.errorEmptyView);
        StubServer.await(homeError::isShown);
        main.findViewById(R.id.navigation_recommend).performClick();
        AppRunner.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("recommend") != null, 2000);
        View recommend = main.getSupportFragmentManager().findFragmentByTag("recommend").getView();
        View recommendError = recommend.findViewById(R.id.errorEmptyView);
        StubServer.await(recommendError::isShown);
        assertEquals(Collections.singletonList("Tap to retry"), shown(recommendError));

        // With the server's URL restored, a tap on each error view retries the load, and a
        // successful load hides the error view; home's error view must still be shown when its tab
        // comes back.
        ApiUrls.setBaseUrl(server.baseUrl());
        recommendError.performClick();
        StubServer.await(() -> shown(recommend).contains("Start here"));
        assertFalse(recommendError.isShown());
        main.findViewById(R.id.navigation_home).performClick();
        AppRunner.idleUntil(homeError::isShown, 2000);
        homeError.performClick();
        StubServer.await(() -> shown(home).contains("Romance"));
        assertFalse(homeError.isShown());

        View store = storePage(main, "1");
        StubServer.await(() -> shown(store).contains("You may also like"));
        // Channel 1 has already loaded; breaking the URL before Romance opens makes only channel
        // 2's page fail, and its retry after restoring loads "Short and sweet".
        ApiUrls.setBaseUrl("http://127.0.0.1:1");
        clickText(home.findViewById(R.id.tabLayout), "Romance");
        View romance = storePage(main, "2");
        View storeError = romance.findViewById(R.id.errorEmptyView);
        StubServer.await(storeError::isShown);
        ApiUrls.setBaseUrl(server.baseUrl());
        storeError.performClick();
        StubServer.await(() -> shown(romance).contains("Short and sweet"));
        assertFalse(storeError.isShown());
    }

    @Test
    public void searchShowsHotWordsFindsBooksKeepsHistoryAndBackClearsResults() throws Exception {
        MainActivity main = AppRunner.startToMain();
        View home = main.getSupportFragmentManager().findFragmentByTag("home").getView();
        // The right side of home's toolbar opens search.
        click(home.findViewById(R.id.toolbarRightLayout));
        Intent intent = started(SearchActivity.class);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        View hot = search.findViewById(R.id.flowHotLayout);
        View history = search.findViewById(R.id.historyLayout);
        RecyclerView results = search.findViewById(R.id.resultRecyclerView);
        // Five hot words and four recommended books. The history is deleted first, so the history
        // checks below start empty.
        StubServer.await(() -> shown(hot).size() == 5);
        assertEquals(Arrays.asList("lighthouse", "clock", "orchard", "Clara Wen", "train"), shown(hot));
        assertEquals(4, titles(search.findViewById(R.id.recommendRecyclerView)).size());
        history.findViewById(R.id.tvDelete).performClick();

        EditText box = search.findViewById(R.id.toolBarSearch);
        box.setText("Clara Wen");
        // The keyboard's search action starts the search; the author name finds two books.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StubServer.await(() -> titles(results).size() == 2);
        assertEquals(Arrays.asList("Letters to the Orchard", "The Baker on Vine Street"), titles(results));
        // Load-more on a two-result search must not add any rows.
        drag(search.findViewById(R.id.refreshLayout), -600);
        AppRunner.idleUntil(() -> false, 1000);
        assertEquals(2, titles(results).size());

        // The first back press clears the results and shows the hot words again without finishing.
        // A hot word and then the toolbar button each search; after that, two backs clear the
        // results and then finish the screen.
        search.onBackPressed();
        AppRunner.idleUntil(() -> titles(results).isEmpty(), 1000);
        assertFalse(search.isFinishing());
        assertTrue(titles(results).isEmpty() && hot.isShown());
        clickText(hot, "clock");
        StubServer.await(() -> titles(results).equals(Collections.singletonList("The Clockmaker's Riddle")));
        box.setText("Platform");
        search.findViewById(R.id.toolbarRightLayout).performClick();
        StubServer.await(() -> titles(results).equals(Collections.singletonList("Midnight Platform")));
        search.onBackPressed();
        search.onBackPressed();
        assertTrue(search.isFinishing());

        // A new search screen built from the same intent shows the history newest first. Searching
        // "Clara Wen" again moves it to the front without adding a duplicate.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        View flowHistory = again.findViewById(R.id.flowHistoryLayout);
        assertEquals(Arrays.asList("Platform", "clock", "Clara Wen"), shown(flowHistory));
        clickText(flowHistory, "Clara Wen");
        StubServer.await(() -> titles(again.findViewById(R.id.resultRecyclerView)).size() == 2);
        again.onBackPressed();
        AppRunner.idleUntil(flowHistory::isShown, 1000);
        assertEquals(Arrays.asList("Clara Wen", "Platform", "clock"), shown(flowHistory));
        // Deleting hides the history layout and removes every entry from the flow.
        again.findViewById(R.id.tvDelete).performClick();
        assertFalse(again.findViewById(R.id.historyLayout).isShown());
        assertEquals(0, ((ViewGroup) flowHistory).getChildCount());
    }

    @Test
    public void bookInfoShowsDetailsAndOpensWhatItOffers() throws Exception {
        MainActivity main = AppRunner.startToMain();
        View store = storePage(main, "1");
        StubServer.await(() -> shown(store).contains("You may also like"));
        RecyclerView list = store.findViewById(R.id.mRecyclerView);
        // The store list's last child is a guessed book, id "104".
        list.getChildAt(list.getChildCount() - 1).performClick();
        Intent intent = started(BookInfoActivity.class);
        assertEquals("104", intent.getStringExtra("bookId"));

        BookInfoActivity info = Robolectric.buildActivity(BookInfoActivity.class, intent).setup().get();
        StubServer.await(() -> info.findViewById(R.id.llContent).isShown());
        List<String> texts = shown(info.findViewById(R.id.llContent));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Fog over Pellham", "Ines Varga | Mystery",
                "Free for a limited time", "The Clockmaker's Riddle", "The Lantern Keeper")));
        // "Latest：" is written with a full-width colon.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("Latest：")));

        // Logged out, adding to the shelf opens login. After a token from StubServer.login is
        // stored, the same tap adds the book and the label turns to the in-bookshelf text.
        click(info.findViewById(R.id.tvAddBookShelf));
        started(LoginActivity.class);
        PrefsHelper.putString(app, "user_token", StubServer.login("browse-reader"));
        TextView add = info.findViewById(R.id.tvAddBookShelf);
        click(add);
        StubServer.await(() -> info.getString(R.string.str_in_bookshelf).contentEquals(add.getText()));

        click(info.findViewById(R.id.toolbarRightImage));
        Dialog share = ShadowDialog.getLatestDialog();
        // Sharing to Facebook closes the share dialog and shows the "not installed" toast.
        share.findViewById(R.id.llFacebook).performClick();
        assertFalse(share.isShowing());
        assertEquals("Facebook is not installed",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView)).getText().toString());

        // Every entry passes book 104. The reader takes it as the long extra "book_id", and
        // look-more passes cateId "12" with rid "40".
        click(info.findViewById(R.id.llDownLoad));
        assertEquals("104", started(DownloadActivity.class).getStringExtra("bookId"));
        click(info.findViewById(R.id.rlNewsest));
        assertEquals("104", started(ChapterBookmarkActivity.class).getStringExtra("bookId"));
        click(info.findViewById(R.id.tvTrialRead));
        assertEquals(104L, started(BookReaderActivity.class).getLongExtra("book_id", 0));
        click(info.findViewById(R.id.lookMore));
        Intent more = started(TemplateActivity.class);
        assertEquals(Arrays.asList("12", "40"), Arrays.asList(more.getStringExtra("cateId"), more.getStringExtra("rid")));
    }

    /** The Home page of a channel, found among Home's pages by its channel id. */
    private static View storePage(MainActivity main, String channelId) throws Exception {
        // The pages are child fragments of the home fragment, and they may be added after home
        // itself, hence the wait.
        FragmentManager pages = main.getSupportFragmentManager().findFragmentByTag("home").getChildFragmentManager();
        StubServer.await(() -> page(pages, channelId) != null);
        return page(pages, channelId);
    }

    /** The view of the pager page made for the channel (its "cateId" argument). */
    private static View page(FragmentManager pages, String channelId) {
        // Returns null while no fragment has a matching "cateId", and skips fragments without
        // arguments.
        for (Fragment f : pages.getFragments()) {
            if (f.getArguments() != null && channelId.equals(f.getArguments().getString("cateId"))) {
                return f.getView();
            }
        }
        return null;
    }

    private static List<String> shown(View root) {
        return AppRunner.shownTexts(root);
    }

    /** The book titles of a book list, in order. */
    private static List<String> titles(View list) {
        // Only rows currently laid out are read, in child order; rows whose bookTitle is missing
        // or hidden are skipped, and the view must be a ViewGroup.
        List<String> titles = new java.util.ArrayList<>();
        ViewGroup group = (ViewGroup) list;
        for (int i = 0; i < group.getChildCount(); i++) {
            TextView title = group.getChildAt(i).findViewById(R.id.bookTitle);
            if (title != null && title.isShown()) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /** A tap; the main looper then runs, as ButterKnife takes the next tap only after that. */
    static void click(View view) {
        // Idling the main looper after the tap runs layout and any posted work before the next
        // step.
        view.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The next activity the app started, which must be of the given class. */
    static Intent started(Class<? extends Activity> screen) {
        // Reads the next entry of the application's started-activity queue and checks its class
        // name.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Clicks the shown text under root, or the nearest ancestor that takes clicks. */
    static void clickText(View root, String text) {
        View view = findText(root, text);
        // Climbs from the matched text to the first ancestor with a click listener, for example
        // from a title inside a row to the row view.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    static View findText(View root, String text) {
        // Depth-first search in child order that returns the first shown TextView whose text
        // equals the given one, or null.
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger drag over the view: negative dy pulls up (load more), positive pulls down (refresh). */
    static void drag(View view, float dy) {
        // Starts 10 px from the bottom for an upward drag and 10 px from the top for a downward
        // one, then sends 10 moves 10 ms apart and the release at 120 ms. For a height of 2000 and
        // dy of -600, the touch goes down at 1990 and is released at 1390.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = dy < 0 ? view.getHeight() - 10 : 10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Leaving the rank screen before its tabs arrive. */
    @Test
    public void rankScreenLeftBeforeItsTabsArrive() throws Exception {
        // The rank screen for channel 2 is only created, then destroyed at once, before its tabs
        // can arrive.
        ActivityController<RankActivity> c = Robolectric.buildActivity(RankActivity.class,
                new Intent(app, RankActivity.class).putExtra("cateId", "2")).create();
        List<Throwable> errors = new ArrayList<>();
        // Errors that RxJava reports to its global handler during the destroy and the 1500 of
        // idling are collected. The finally restores the default handler so later tests are not
        // affected, and the list must end empty.
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            c.destroy();
            AppRunner.idleUntil(() -> false, 1500);
        } finally {
            RxJavaPlugins.setErrorHandler(null);
        }
        assertEquals(Collections.emptyList(), errors);
    }
}
