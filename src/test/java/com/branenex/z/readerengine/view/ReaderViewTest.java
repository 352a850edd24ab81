package com.branenex.z.readerengine.view;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.branenex.app.components.book.BookDownloadManager;
import com.branenex.app.components.book.BookItemManager;
import com.branenex.app.components.book.BookMarkManager;
import com.branenex.app.components.book.ChapterManager;
import com.branenex.reader.components.chapter.ApiUrls;
import com.branenex.readerengine.pageview.AbstractPageContainer;
import com.branenex.readerengine.pageview.BuyPageView;
import com.branenex.z.components.entity.BookItem;
import com.branenex.z.components.entity.BookMarkItem;
import com.branenex.z.components.payload.LongPayload;
import com.branenex.z.components.preferences.ReaderPreferences;
import com.branenex.z.components.settings.NightModeSettings;
import com.branenex.z.components.settings2.ReaderSettings;
import com.branenex.z.core.util.AdManager;
import com.branenex.z.readerengine.R;
import com.branenex.z.readerengine.cache.PageCache;
import com.branenex.z.readerengine.entity.qd.PageElement;
import com.branenex.z.readerengine.entity.qd.QDRichPageType;
import com.branenex.z.readerengine.entity.qd.ReaderPage;
import com.branenex.z.readerengine.reader.ChapterReader;
import com.branenex.z.readerengine.style.ReaderStyle;
import com.squareup.otto.Subscribe;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import stubserver.ApiServer;

/**
 * The reader as BookReaderActivity builds it: book info stored, the chapter list updated through
 * BookDownloadManager, then ReaderView(activity, bookItem) opened in the reader's root layout,
 * against the local API server.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderViewTest {

    private static final long BOOK = 101;
    private ApiServer server;
    private FragmentActivity activity;
    private ReaderView readerView;
    private final ArrayList<Integer> events = new ArrayList<>();

    @Subscribe
    public void onReaderEvent(LongPayload payload) {
        events.add(payload.getType());
    }

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start(0);
        ApiUrls.setBaseUrl(server.baseUrl());
        JSONObject sns = call("/api/login/signin", "provider=fb&access_token=t" + System.nanoTime());
        JSONObject user = sns.getJSONObject("sns_user");
        JSONObject login = call("/api/login/login", "uid=" + user.get("uid") + "&password=" + user.get("password"));
        RuntimeEnvironment.getApplication().getSharedPreferences("ReaderPrefs", Context.MODE_PRIVATE).edit()
                .putString("user_token", login.getJSONObject("token").getString("token"))
                .putString("user_uid", String.valueOf(user.get("uid"))).commit();
        ReaderSettings.getInstance().setPageSwitch(2);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AdManager.getInstance().register(this);
    }

    @After
    public void tearDown() {
        AdManager.getInstance().unregister(this);
        if (readerView != null) {
            readerView.onStart();
        }
        PageCache.getInstance().reset();
        server.stop();
    }

    private JSONObject call(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject("data");
        }
    }

    private void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * The book is stored, its chapter list fetched, and the reader opened at chapterId.
     */
    private ChapterReader open(long chapterId) throws Exception {
        BookItem bookItem = new BookItem();
        bookItem.QDBookId = BOOK;
        bookItem.BookName = "The Lantern Keeper";
        bookItem.Position = chapterId;
        BookItemManager.getInstance().putBook(bookItem, false, false);
        bookItem = BookItemManager.getInstance().getBookByQdId(BOOK);
        bookItem.Position = chapterId;
        bookItem.Position2 = 0;
        BookDownloadManager.getInstance().startBookThread(BOOK, true);
        waitFor(() -> ChapterManager.getInstance(BOOK).getChapterCount() == 5);

        RelativeLayout root = new RelativeLayout(activity);
        activity.setContentView(root);
        readerView = new ReaderView(activity, bookItem);
        readerView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        readerView.setRootView(root);
        readerView.setBatteryPercent(80);
        readerView.onDestroyView();
        root.addView(readerView);
        final ChapterReader reader = readerView.getReader();
        waitFor(() -> reader.getCurrentPage() != null && reader.getCurrentPage().getPageType() != QDRichPageType.PAGE_TYPE_LOADING
                && reader.getChapterId() == chapterId);
        return reader;
    }

    private static String text(ReaderPage page) {
        StringBuilder sb = new StringBuilder();
        for (PageElement element : page.getElements()) {
            sb.append(element.getText()).append(' ');
        }
        return sb.toString().replaceAll("\\s+", " ");
    }

    private void tap(float x, float y) {
        long t = SystemClock.uptimeMillis();
        readerView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        readerView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    private void command(int type, Object arg) {
        com.branenex.z.components.payload.TypedPayload payload = new com.branenex.z.components.payload.TypedPayload(type);
        payload.setArgs(new Object[]{arg});
        AdManager.getInstance().post(payload);
    }

    @Test
    public void opensAtTheChapterWithItsTextOnTheFirstPage() throws Exception {
        ChapterReader reader = open(10101);
        assertEquals(QDRichPageType.PAGE_TYPE_CONTENT, reader.getCurrentPage().getPageType());
        assertEquals(0, reader.getPageIndex());
        assertTrue(text(reader.getCurrentPage()), text(reader.getCurrentPage()).contains("The boat left Nell on the rock at dawn"));
    }

    /**
     * Tap right to go forward to the next chapter, tap top left to come back to the last page of the
     * first, in each page-turn mode; volume keys in scroll mode, which turns by pulling.
     */
    @Test
    public void turnsPagesAndCrossesChaptersInEveryMode() throws Exception {
        final ChapterReader[] reader = {open(10101)};
        int width = ReaderSettings.getInstance().getEngineViewWidth();
        int height = ReaderSettings.getInstance().getEngineViewHeight();
        for (int mode : new int[]{0, 1, 2, 3, 4, 5, 6}) {
            command(211, mode);
            readerView.onChapterChanged(10101);
            reader[0] = readerView.getReader();
            waitFor(() -> reader[0].getChapterId() == 10101 && reader[0].isContentPage());
            int pages = reader[0].getPageCount();
            for (int i = 0; i < pages; i++) {
                if (mode == 6) {
                    readerView.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
                } else {
                    tap(width * 5 / 6f, height / 2f);
                }
                if (i < pages - 1) {
                    assertEquals("mode " + mode, i + 1, reader[0].getPageIndex());
                }
            }
            waitFor(() -> reader[0].getChapterId() == 10102 && reader[0].isContentPage());
            assertEquals("mode " + mode, 0, reader[0].getPageIndex());
            if (mode == 6) {
                readerView.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
            } else {
                tap(width / 6f, height / 6f);
            }
            final int m = mode;
            try {
                waitFor(() -> reader[0].getChapterId() == 10101 && reader[0].isContentPage());
            } catch (AssertionError e) {
                throw new AssertionError("mode " + m + " chapter " + reader[0].getChapterId() + " page " + reader[0].getPageIndex()
                        + " type " + reader[0].getCurrentPage().getPageType() + " pages " + pages);
            }
            assertEquals("mode " + mode, pages - 1, reader[0].getPageIndex());
        }
    }

    @Test
    public void fontSizeAndNightModeFromTheMenuAreAppliedAndKept() throws Exception {
        ChapterReader reader = open(10101);
        int lines = ReaderStyle.getInstance().getLineCount();
        int size = ReaderSettings.getInstance().getFontSize();

        readerView.turnToNextPage();
        View menu = readerView.settings.getReaderMenuView();
        menu.findViewById(R.id.txvSetting).performClick();
        menu.findViewById(R.id.imgFontSizeIncrease).performClick();
        final ChapterReader reopened = readerView.getReader();
        waitFor(() -> reopened.isContentPage());
        assertTrue(ReaderSettings.getInstance().getFontSize() > size);
        assertTrue(ReaderStyle.getInstance().getLineCount() < lines);

        menu.findViewById(R.id.color_item).performClick();
        assertEquals(1, ReaderSettings.getInstance().getDeviceScreenValue());
        assertEquals(0xFF3A3A3A, ReaderStyle.getInstance().getBackgroundColor());
        ReaderStyle.markDirty();
        assertEquals(0xFF3A3A3A, ReaderStyle.getInstance().getBackgroundColor());
        assertEquals(1, NightModeSettings.isNightMode());
    }

    @Test
    public void aLockedChapterShowsTheBuyPageAndOpensOnlyWhenBought() throws Exception {
        final ChapterReader reader = open(10103);
        assertTrue(reader.isBuyPage());
        buyOnBuyPage();
        waitFor(() -> reader.getChapterId() == 10103 && reader.isContentPage());

        readerView.onChapterChanged(10105);
        waitFor(() -> reader.getChapterId() == 10105 && reader.isBuyPage());
        buyOnBuyPage();
        assertTrue(events.contains(110));
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertTrue(reader.isBuyPage());
    }

    private void buyOnBuyPage() {
        ShadowLooper.idleMainLooper();
        AbstractPageContainer container = (AbstractPageContainer) readerView.getPageView().findViewById(R.id.cvCurrentPager);
        BuyPageView buyPage = (BuyPageView) container.getPageView();
        buyPage.findViewById(R.id.text_read_buy_chapter).performClick();
    }

    @Test
    public void aBookmarkIsAddedAndFoundAgain() throws Exception {
        ChapterReader reader = open(10102);
        readerView.turnToNextPage();
        View menu = readerView.settings.getReaderMenuView();
        menu.findViewById(R.id.imgAddBookMark).performClick();
        ArrayList<BookMarkItem> marks = BookMarkManager.getInstance(BOOK, ReaderPreferences.getInstance().getUserId()).getBookMarks();
        assertEquals(1, marks.size());
        assertEquals(10102, marks.get(0).Position);
        assertEquals(reader.getCurrentPage().getColumnCount(), marks.get(0).Position2);
    }
}
