package com.mivavel.ebook.mvp.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.app.components.book.BookItemManager;
import com.branenex.app.components.book.BookMarkManager;
import com.branenex.app.components.book.ChapterManager;
import com.branenex.reader.components.chapter.ApiUrls;
import com.branenex.readerengine.pageview.AbstractPageContainer;
import com.branenex.readerengine.pageview.BasePageView;
import com.branenex.readerengine.pageview.CopyrightPageView;
import com.branenex.z.components.preferences.ReaderPreferences;
import com.branenex.z.components.settings.NightModeSettings;
import com.branenex.z.components.settings2.ReaderSettings;
import com.branenex.z.components.payload.TypedPayload;
import com.branenex.z.core.util.ReaderEventBus;
import com.branenex.z.readerengine.R;
import com.branenex.readerengine.page.TextPageLayout;
import com.branenex.z.readerengine.entity.RichText;
import com.branenex.z.readerengine.entity.qd.PageElement;
import com.branenex.z.readerengine.entity.qd.ReaderPage;
import com.branenex.z.readerengine.entity.qd.QDRichPageType;
import com.branenex.z.readerengine.reader.ChapterReader;
import com.branenex.z.readerengine.style.ReaderStyle;
import com.branenex.z.readerengine.view.PageTurnGuideView;
import com.branenex.z.readerengine.view.ReaderView;
import com.mivavel.ebook.AppRunner;
import com.mivavel.ebook.StubServer;
import com.mivavel.ebook.TestMainApplication;
import com.mivavel.ebook.mvp.ui.activity.BookReaderActivity;
import com.mivavel.ebook.mvp.ui.activity.ChapterBookmarkActivity;
import com.mivavel.ebook.mvp.ui.activity.DownloadActivity;
import com.mivavel.ebook.mvp.ui.activity.NativeAdActivity;
import com.mivavel.ebook.mvp.ui.activity.RechargeActivity;
import com.mivavel.ebook.mvp.ui.view.AddBookNoticeDialog;
import com.mivavel.ebook.mvp.ui.view.NativeAdDialog;
import com.mivavel.ebook.mvp.ui.view.SharePopup;
import com.mivavel.ebook.navigation.Navigator;
import com.mivavel.ebook.navigation.PrefsHelper;
import com.mivavel.ebook.util.UserSettings;
import com.mopub.common.MoPub;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reading through BookReaderActivity as the app opens it (the Navigator's intent or
 * a link), clicking the reader's own pages and menu, against the local API server: book 101 has
 * free chapters 10101-10102 and paid 10103 (10), 10104 (10), 10105 (25); a new user has 20 coins
 * and 5 coupons.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    private ApiServer server;
    private Application app;
    private String token;
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        token = StubServer.logIn(app, "reader" + System.nanoTime());
        ReaderSettings.getInstance().setShowHelpReader(1);
        ReaderSettings.getInstance().setPageSwitch(2);
        // The app starts the ad SDK on its main screen before any book is opened.
        MoPub.initializeSdk(app, null, null);
        // CustomToast shows an activity's message only while that activity is on top.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, BookReaderActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<? extends Activity> c : opened) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        server.stop();
    }


    private <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c;
    }

    /** The reader as the Navigator opens it at a chapter. */
    private ActivityController<BookReaderActivity> openReader(String bookId, String chapterId) {
        Navigator.openBookReaderByIds(app, bookId, chapterId);
        return open(BookReaderActivity.class, started());
    }

    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        assertTrue("timed out", AppRunner.idleUntil(condition, 15000));
    }

    private static ReaderView readerView(Activity reader) {
        ViewGroup root = reader.findViewById(com.mivavel.ebook.R.id.reader_root_layout);
        return root.getChildCount() == 0 ? null : (ReaderView) root.getChildAt(0);
    }

    /** Waits until the reader shows a page of the chapter other than the loading page. */
    private static ChapterReader shown(Activity reader, long chapterId) throws InterruptedException {
        AppRunner.idleUntil(() -> {
            ChapterReader r = readerView(reader) == null ? null : readerView(reader).getReader();
            return r != null && r.getCurrentPage() != null && !r.isLoading() && r.getChapterId() == chapterId;
        }, 15000);
        ChapterReader r = readerView(reader).getReader();
        assertEquals("shown chapter", chapterId, r.getChapterId());
        assertFalse(r.isLoading());
        return r;
    }

    private static void tap(Activity reader, float fx, float fy) {
        ReaderView view = readerView(reader);
        float x = ReaderSettings.getInstance().getEngineViewWidth() * fx;
        float y = ReaderSettings.getInstance().getEngineViewHeight() * fy;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        frames(reader);
    }

    /**
     * A finger on the lower right moved through places on the page (fractions of its width, or of
     * its height when vertical): pressed at the first when press, lifted at the last when lift.
     */
    private static void drag(Activity reader, boolean vertical, boolean press, boolean lift, float... at) {
        ReaderView view = readerView(reader);
        float width = ReaderSettings.getInstance().getEngineViewWidth();
        float height = ReaderSettings.getInstance().getEngineViewHeight();
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < at.length; i++) {
            int action = i == 0 && press ? MotionEvent.ACTION_DOWN : i == at.length - 1 && lift ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, action,
                    width * (vertical ? 0.8f : at[i]), height * (vertical ? at[i] : 0.8f), 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the reader frame by frame for a third of a second, as the screen does; a turn's animation runs only then. */
    private static void frames(Activity reader) {
        ReaderSettings size = ReaderSettings.getInstance();
        Canvas screen = new Canvas(Bitmap.createBitmap(size.getEngineViewWidth(), size.getEngineViewHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            readerView(reader).draw(screen);
        }
    }

    /** Switches the page-turn mode and reopens chapter 10101 in it. */
    private static ChapterReader inMode(Activity reader, int mode) throws InterruptedException {
        TypedPayload payload = new TypedPayload(211);
        payload.setArgs(new Object[]{mode});
        ReaderEventBus.getInstance().post(payload);
        readerView(reader).onChapterChanged(10101);
        return shown(reader, 10101);
    }

    /** The page view in the page-turn view's current container (content, buy or error page). */
    private static BasePageView currentPage(Activity reader) {
        AbstractPageContainer container = readerView(reader).getPageView().findViewById(R.id.cvCurrentPager);
        return container.getPageView();
    }

    /** The texts drawn on a page container (cvCurrentPager or cvNextPager), its lines' and its footer's. */
    private static String drawn(Activity reader, int container) {
        StringBuilder texts = new StringBuilder();
        ReaderSettings size = ReaderSettings.getInstance();
        Bitmap page = Bitmap.createBitmap(size.getEngineViewWidth(), size.getEngineViewHeight(), Bitmap.Config.ARGB_8888);
        readerView(reader).getPageView().findViewById(container).draw(new Canvas(page) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.append(text).append(' ');
            }

            @Override
            public void drawPosText(String text, float[] pos, Paint paint) {
                texts.append(text).append(' ');
            }
        });
        return texts.toString();
    }

    /** A centre tap opens the menu; its popup's view. */
    private View menu(Activity reader) {
        tap(reader, 0.5f, 0.5f);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    private static String firstLine(ChapterReader reader) {
        return reader.getCurrentPage().getElements().get(0).getText();
    }

    private static String text(ChapterReader reader) {
        StringBuilder sb = new StringBuilder();
        for (PageElement element : reader.getCurrentPage().getElements()) {
            sb.append(element.getText()).append(' ');
        }
        return sb.toString();
    }

    /** The texts of the toasts shown so far. */
    private List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (Toast toast : shadowOf(app).getShownToasts()) {
            collect(toast.getView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The data of a server GET for this user. */
    private JSONObject api(String path) throws Exception {
        try (InputStream in = new URL(server.baseUrl() + path + (path.contains("?") ? "&" : "?") + "token=" + token).openStream()) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject("data");
        }
    }

    /**
     * Logged out, a link opens the book at its chapter with the server's text, kept as a file,
     * and the book is stored, with no bounce to login; after the app starts again the book opens
     * where it was left. A book with no saved place opens on its copyright page, whose next page
     * is chapter 1.
     */
    @Test
    public void opensALinkedChapterAndResumesWhereLeft() throws Exception {
        PrefsHelper.putString(app, "user_token", "");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://books.example/read?book_id=101&chapter_id=10101"))
                .setClass(app, BookReaderActivity.class);
        ActivityController<BookReaderActivity> c = open(BookReaderActivity.class, link);
        ChapterReader reader = shown(c.get(), 10101);
        assertTrue(text(reader), text(reader).contains("The boat left Nell on the rock at dawn"));
        assertEquals("The Lantern Keeper", BookItemManager.getInstance().getBookByQdId(101).BookName);
        assertTrue(ChapterManager.getInstance(101).isChapterCached(10101));
        assertFalse("sent to login", AppRunner.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 1000));
        tap(c.get(), 5 / 6f, 0.5f);
        assertEquals(1, reader.getPageIndex());
        c.pause().stop().destroy();

        TestMainApplication.restartProcessState();
        Navigator.openBookReaderById(app, "101");
        ChapterReader resumed = shown(open(BookReaderActivity.class, started()).get(), 10101);
        assertEquals(1, resumed.getPageIndex());

        Navigator.openBookReaderById(app, "102");
        ActivityController<BookReaderActivity> fresh = open(BookReaderActivity.class, started());
        ChapterReader cover = shown(fresh.get(), -10000);
        assertTrue(currentPage(fresh.get()) instanceof CopyrightPageView);
        // Left there, the book is listed in the reading history as read now, with no place kept.
        fresh.pause().resume();
        assertTrue(System.currentTimeMillis() - BookItemManager.getInstance().getBookByQdId(102).LastReadTime < 60000);
        assertEquals(0, BookItemManager.getInstance().getBookByQdId(102).Position);
        assertTrue(cover.getChapterContent().toString(), cover.getChapterContent().toString().contains("\"BookName\":\"Salt and Compass\""));
        tap(fresh.get(), 5 / 6f, 0.5f);
        assertEquals(0, shown(fresh.get(), 10201).getPageIndex());
    }

    /**
     * Chapter 1's pages hold its inline picture and the author block; a chapter that cannot be
     * fetched shows the error page, whose retry loads it; a book whose details cannot be fetched
     * shows the reason instead of a reader.
     */
    @Test
    public void pagesHoldPictureAndAuthorBlockAndErrorsShowWithRetry() throws Exception {
        ActivityController<BookReaderActivity> c = openReader("101", "10101");
        ChapterReader reader = shown(c.get(), 10101);
        List<String> elements = new ArrayList<>();
        for (int i = 0; i < reader.getPageCount(); i++) {
            for (PageElement e : reader.getPages().get(i).getElements()) {
                elements.add(e.getType() + " " + e.getText());
            }
        }
        assertTrue(elements.toString(), elements.contains("2 CP|W:240|H:320|A:L|U:" + server.baseUrl() + "/cover/101.png"));
        // The author block's header row (avatar and label image) holds no text; the note wraps below it.
        int header = elements.indexOf("3 [authorImg=" + server.baseUrl() + "/cover/901.png]");
        assertTrue(elements.toString(), header >= 0 && elements.get(header + 1).startsWith("3 Author's words: thank you"));

        ApiUrls.setBaseUrl("http://127.0.0.1:9");
        Navigator.openBookReaderByIds(app, "101", "10105");
        c.newIntent(started());
        reader = shown(c.get(), 10105);
        assertEquals(QDRichPageType.PAGE_TYPE_ERROR, reader.getCurrentPage().getPageType());
        assertTrue(AppRunner.shownTexts(currentPage(c.get())).toString(), AppRunner.shownTexts(currentPage(c.get())).get(0).contains("error"));
        ApiUrls.setBaseUrl(server.baseUrl());
        currentPage(c.get()).findViewById(R.id.btnRetry).performClick();
        ChapterReader retried = reader;
        waitFor(retried::isBuyPage);

        ApiUrls.setBaseUrl("http://127.0.0.1:9");
        ActivityController<BookReaderActivity> missing = openReader("103", "10301");
        AppRunner.idleUntil(() -> false, 1000);
        assertNull(readerView(missing.get()));
        assertTrue(toasts().toString(), toasts().stream().anyMatch(t -> t.contains("(error")));
    }

    /**
     * Tap right to go forward into the next chapter, tap top left to come back to the last page
     * of the first, in each page-turn mode; volume keys in scroll mode, which turns by pulling.
     */
    @Test
    public void turnsPagesAndCrossesChaptersInEveryMode() throws Exception {
        ActivityController<BookReaderActivity> c = openReader("101", "10101");
        shown(c.get(), 10101);
        for (int mode : new int[]{0, 1, 2, 3, 4, 5, 6}) {
            ChapterReader reader = inMode(c.get(), mode);
            int pages = reader.getPageCount();
            for (int i = 0; i < pages; i++) {
                if (mode == 6) {
                    c.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
                } else {
                    tap(c.get(), 5 / 6f, 0.5f);
                }
                if (i < pages - 1) {
                    assertEquals("mode " + mode, i + 1, reader.getPageIndex());
                }
            }
            waitFor(() -> reader.getChapterId() == 10102 && reader.isContentPage());
            assertEquals("mode " + mode, 0, reader.getPageIndex());
            if (mode == 6) {
                c.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
            } else {
                tap(c.get(), 1 / 6f, 1 / 6f);
            }
            waitFor(() -> reader.getChapterId() == 10101 && reader.isContentPage());
            assertEquals("mode " + mode, pages - 1, reader.getPageIndex());
        }
    }

    /**
     * Every drag turns a page, in Drag left/right, Slide left/right, Drag up/down and Slide
     * up/down, into the next chapter: while the finger moves, the lifted page shows the page that
     * was on screen and the page beneath the page that comes; at rest the reader's page shows.
     */
    @Test
    public void everyDragTurnsAPage() throws Exception {
        ActivityController<BookReaderActivity> c = openReader("101", "10101");
        shown(c.get(), 10101);
        for (int mode : new int[]{2, 3, 4, 5}) {
            ChapterReader reader = inMode(c.get(), mode);
            boolean vertical = mode >= 4;
            waitFor(() -> ChapterManager.getInstance(101).isChapterCached(10102));
            // The chapter's two pages: a turn within it, then one into the next chapter.
            for (int i = 0; i < 2; i++) {
                String onScreen = firstLine(reader);
                drag(c.get(), vertical, true, false, 0.8f, 0.76f, 0.72f, 0.68f);
                assertTrue("mode " + mode, drawn(c.get(), R.id.cvCurrentPager).startsWith(onScreen));
                assertTrue("mode " + mode, drawn(c.get(), R.id.cvNextPager).startsWith(firstLine(reader)));
                drag(c.get(), vertical, false, true, 0.64f);
                frames(c.get());
                assertTrue("mode " + mode, drawn(c.get(), R.id.cvCurrentPager).startsWith(firstLine(reader)));
            }
            assertEquals(10102, reader.getChapterId());
        }
    }

    /**
     * A limited book already stored shows the native ad every N page turns (N from the ad
     * settings), here at the second tap in the default page-turn mode; a drag undone between them
     * is no turn; the ad shows its call to action.
     */
    @Test
    public void nativeAdComesEveryNPageTurns() throws Exception {
        UserSettings.getInstance().setAdsChapterEndLocation("2");
        ActivityController<BookReaderActivity> c = openReader("104", "10401");
        shown(c.get(), 10401);
        c.pause().stop().destroy();
        c = openReader("104", "10401");
        shown(c.get(), 10401);
        tap(c.get(), 5 / 6f, 0.5f);
        shown(c.get(), 10402);
        drag(c.get(), false, true, true, 0.8f, 0.7f, 0.6f, 0.75f, 0.85f, 0.9f);
        frames(c.get());
        assertEquals(0, shown(c.get(), 10402).getPageIndex());
        assertNull(ShadowDialog.getLatestDialog());
        tap(c.get(), 5 / 6f, 0.5f);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof NativeAdDialog && notice.isShowing());
        notice.findViewById(com.mivavel.ebook.R.id.adNotice).performClick();
        Activity ad = open(NativeAdActivity.class, started()).get();
        assertEquals("Learn more", ((TextView) ad.findViewById(com.mivavel.ebook.R.id.native_cta)).getText().toString());
    }

    /**
     * The footer shows how far into the book the page shown is, on the page a tap brings in
     * and on the page shown again after the page-turn mode changes.
     */
    @Test
    public void footerShowsThePercentOfThePageShown() throws Exception {
        ActivityController<BookReaderActivity> c = openReader("101", "10101");
        ChapterReader reader = shown(c.get(), 10101);
        tap(c.get(), 5 / 6f, 0.5f);
        assertEquals(1, reader.getPageIndex());
        assertTrue(drawn(c.get(), R.id.cvNextPager), drawn(c.get(), R.id.cvNextPager).contains("25.0%"));
        TypedPayload mode = new TypedPayload(211);
        mode.setArgs(new Object[]{0});
        ReaderEventBus.getInstance().post(mode);
        assertTrue(drawn(c.get(), R.id.cvCurrentPager), drawn(c.get(), R.id.cvCurrentPager).contains("25.0%"));
    }

    /**
     * The menu shows its settings word and seven top-bar icons in seven colours; it moves
     * through the book (seek, next and previous chapter) and its settings are applied to the page
     * and kept when the app starts again: night, backgrounds, font size, typeface (the shipped
     * font), simplified/traditional, brightness and page-turn mode.
     */
    @Test
    public void menuMovesThroughTheBookAndKeepsItsSettings() throws Exception {
        ActivityController<BookReaderActivity> c = openReader("101", "10101");
        ChapterReader reader = shown(c.get(), 10101);
        View menu = menu(c.get());
        assertEquals("[Settings]", AppRunner.shownTexts(menu.findViewById(R.id.txvSetting)).toString());
        Set<Integer> colours = new HashSet<>();
        for (int id : new int[]{R.id.imgBack, R.id.imgMenuMore, R.id.imgFeedback, R.id.imgShare, R.id.imgAddBookMark, R.id.add_booshelf, R.id.reading_download}) {
            colours.add(((GradientDrawable) ((ImageView) menu.findViewById(id)).getDrawable()).getColor().getDefaultColor());
        }
        assertEquals(7, colours.size());
        menu.findViewById(R.id.btnProgressNext).performClick();
        shown(c.get(), 10102);
        menu.findViewById(R.id.btnProgressPrev).performClick();
        shown(c.get(), 10101);
        SeekBar seek = menu.findViewById(R.id.seekBarProgress);
        seek.setProgress(500);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        assertTrue(reader.getChapterId() == 10102 || reader.getChapterId() == 10103);

        menu.findViewById(R.id.color_item).performClick();
        assertEquals(1, NightModeSettings.getReadingNightMode());
        assertEquals(0xFF3A3A3A, ReaderStyle.getInstance().getAccentColor());
        menu.findViewById(R.id.txvSetting).performClick();
        menu.findViewById(R.id.imgStylebg2).performClick();
        assertEquals(0, NightModeSettings.getReadingNightMode());
        int lines = ReaderStyle.getInstance().getLineCount();
        int size = ReaderSettings.getInstance().getFontSize();
        menu.findViewById(R.id.imgFontSizeIncrease).performClick();
        assertTrue(ReaderStyle.getInstance().getLineCount() < lines);
        menu.findViewById(R.id.mJFti).performClick();
        SeekBar light = menu.findViewById(R.id.seekBarLight);
        light.setProgress(40);
        shadowOf(light).getOnSeekBarChangeListener().onStopTrackingTouch(light);
        assertEquals(0.4f, c.get().getWindow().getAttributes().screenBrightness, 0.001f);
        RecyclerView modes = menu.findViewById(R.id.lstPageFlip);
        modes.measure(0, 0);
        modes.layout(0, 0, 1000, 1000);
        modes.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(readerView(c.get()).getPageView() instanceof com.branenex.readerengine.pageturn.SimplePageView);
        Thread.sleep(600);
        menu.findViewById(R.id.txvTypeFace).performClick();
        ListView fonts = menu.findViewById(R.id.listViewTypeFaceSet);
        waitFor(() -> fonts.getAdapter().getItem(0) != null);
        fonts.performItemClick(null, 0, 0);
        assertEquals("System font", ((TextView) menu.findViewById(R.id.txvTypeFace)).getText().toString());
        shown(c.get(), reader.getChapterId());
        Thread.sleep(600);
        fonts.performItemClick(null, 1, 1);
        assertEquals("DejaVuSansMono", ((TextView) menu.findViewById(R.id.txvTypeFace)).getText().toString());
        shown(c.get(), reader.getChapterId());
        assertNotNull(ReaderStyle.getInstance().getBodyPaint().getTypeface());

        TestMainApplication.restartProcessState();
        ReaderSettings kept = ReaderSettings.getInstance();
        assertEquals(2, kept.getBackImage());
        assertEquals(0xFFE3D2AE, kept.getBackColor());
        assertTrue(kept.getFontSize() > size);
        assertEquals("1", kept.getBig5());
        assertEquals(40, kept.getBrightness());
        assertEquals(0, kept.getPageSwitch());
        assertEquals("-2_DejaVuSansMono.ttf", kept.getFont());
    }
    /**
     * The menu adds a bookmark on the page, which the server then lists; on a marked page it
     * removes it again.
     */
    @Test
    public void bookmarksAreAddedSyncedAndRemovedFromTheMenu() throws Exception {
        ActivityController<BookReaderActivity> c = openReader("101", "10102");
        shown(c.get(), 10102);
        BookMarkManager marks = BookMarkManager.getInstance(101, ReaderPreferences.getInstance().getUserId());
        View menu = menu(c.get());
        menu.findViewById(R.id.imgAddBookMark).performClick();
        assertEquals(1, marks.getBookMarks().size());
        assertEquals(10102, marks.getBookMarks().get(0).Position);
        waitFor(() -> {
            try {
                JSONArray list = api("/api/book/bookmark?book_id=101&page=1").getJSONArray("bookmark");
                return list.length() == 1 && list.getJSONObject(0).getString("chapter_id").equals("10102");
            } catch (Exception e) {
                return false;
            }
        });
        Thread.sleep(300);
        menu.findViewById(R.id.imgAddBookMark).performClick();
        assertEquals(0, marks.getBookMarks().size());
    }

    /**
     * A tap on the bookmark button while the menu still looks up the marks of the page shown
     * adds one there and leaves the mark of the page read before alone.
     */
    @Test
    public void aTapDuringTheLookupMarksThisPageOnly() throws Exception {
        ActivityController<BookReaderActivity> c = openReader("101", "10101");
        ChapterReader reader = shown(c.get(), 10101);
        BookMarkManager marks = BookMarkManager.getInstance(101, ReaderPreferences.getInstance().getUserId());
        menu(c.get()).findViewById(R.id.imgAddBookMark).performClick();
        Thread.sleep(300);
        back(c.get());
        tap(c.get(), 5 / 6f, 0.5f);
        assertEquals(1, reader.getPageIndex());
        // The lookup's first step waits for this lock, so the tap comes while it runs.
        synchronized (BookMarkManager.class) {
            menu(c.get()).findViewById(R.id.imgAddBookMark).performClick();
        }
        assertEquals(2, marks.getBookMarks().size());
    }

    /**
     * A locked chapter shows the buy page with price and balance, whose batch download opens
     * the book's download screen; buying spends coupons then coins and opens it; with auto-buy
     * ticked the next paid chapter opens bought; too few coins lead to recharge; a rewarded video
     * through the ad stand-in adds coupons.
     */
    @Test
    public void lockedChaptersAreBoughtAutoBoughtOrPaidWithAnAd() throws Exception {
        ActivityController<BookReaderActivity> c = openReader("101", "10103");
        ChapterReader reader = shown(c.get(), 10103);
        assertTrue(reader.isBuyPage());
        waitFor(() -> AppRunner.shownTexts(currentPage(c.get())).contains("20 coins + 5 vouchers"));
        assertTrue(AppRunner.shownTexts(currentPage(c.get())).contains("Price: 10"));
        currentPage(c.get()).findViewById(R.id.batch_buy_chapter).performClick();
        Intent batch = started();
        assertEquals(DownloadActivity.class.getName(), batch.getComponent().getClassName());
        assertEquals("101", batch.getStringExtra("bookId"));
        currentPage(c.get()).findViewById(R.id.text_read_buy_chapter).performClick();
        waitFor(() -> reader.getChapterId() == 10103 && reader.isContentPage());
        assertEquals(15, api("/api/ucenter/account").getJSONObject("account").getInt("coin"));

        tap(c.get(), 5 / 6f, 0.5f);
        waitFor(() -> reader.getChapterId() == 10104 && reader.isBuyPage());
        currentPage(c.get()).findViewById(R.id.text_read_autobuy_checkbox).performClick();
        tap(c.get(), 1 / 6f, 1 / 6f);
        waitFor(() -> reader.getChapterId() == 10103 && reader.isContentPage());
        tap(c.get(), 5 / 6f, 0.5f);
        waitFor(() -> reader.getChapterId() == 10104 && reader.isContentPage());
        assertEquals(5, api("/api/ucenter/account").getJSONObject("account").getInt("coin"));

        tap(c.get(), 5 / 6f, 0.5f);
        waitFor(() -> reader.getChapterId() == 10105 && reader.isBuyPage());
        currentPage(c.get()).findViewById(R.id.text_read_buy_chapter).performClick();
        assertEquals(RechargeActivity.class.getName(), started().getComponent().getClassName());
        c.pause().stop().destroy();

        ActivityController<BookReaderActivity> again = openReader("101", "10105");
        ChapterReader locked = shown(again.get(), 10105);
        assertTrue(locked.isBuyPage());
        currentPage(again.get()).findViewById(R.id.watchAdLayout).performClick();
        waitFor(() -> AppRunner.shownTexts(currentPage(again.get())).contains("5 coins + 2 vouchers"));
        assertEquals(2, api("/api/ucenter/account").getJSONObject("account").getInt("coupon"));
    }
    private static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Leaving a book not on the shelf asks to add it (cancel leaves); the menu adds it to the
     * server's shelf, after which back leaves at once.
     */
    @Test
    public void addsToTheShelfFromTheMenuAndWhenLeaving() throws Exception {
        ActivityController<BookReaderActivity> c = openReader("101", "10101");
        shown(c.get(), 10101);
        back(c.get());
        Dialog asked = ShadowDialog.getLatestDialog();
        assertTrue(asked instanceof AddBookNoticeDialog && asked.isShowing());
        assertFalse(c.get().isFinishing());
        asked.findViewById(com.mivavel.ebook.R.id.cancel).performClick();
        assertTrue(c.get().isFinishing());

        ActivityController<BookReaderActivity> again = openReader("101", "10101");
        shown(again.get(), 10101);
        menu(again.get()).findViewById(R.id.add_booshelf).performClick();
        waitFor(() -> toasts().contains("Add to bookshelf"));
        assertEquals("101", api("/api/bookshelf/index").getJSONArray("list").getJSONObject(0).getString("book_id"));
        back(again.get());
        assertTrue(again.get().isFinishing());
    }

    /**
     * The page-turn guide shows once; the menu downloads the book and shares it (the Facebook
     * app installed), which counts for the share task; pausing reports the reading time.
     */
    @Test
    public void guideDownloadShareAndReadingTime() throws Exception {
        ReaderSettings.getInstance().setShowHelpReader(0);
        ActivityController<BookReaderActivity> c = openReader("102", "10201");
        shown(c.get(), 10201);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        PopupWindow guide = shadowOf(app).getLatestPopupWindow();
        assertTrue(guide.getContentView() instanceof PageTurnGuideView);
        // Any touch closes the guide; the icon it drew stays usable for the next one to draw it.
        guide.getContentView().draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        guide.getContentView().getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(guide.isShowing());
        assertFalse(((BitmapDrawable) app.getResources().getDrawable(R.drawable.v5_read_yindao_icon)).getBitmap().isRecycled());
        View menu = menu(c.get());
        menu.findViewById(R.id.reading_download).performClick();
        waitFor(() -> toasts().contains("Download finished"));
        assertTrue(ChapterManager.getInstance(102).isChapterCached(10202));
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(app.getPackageManager()).installPackage(facebook);
        menu(c.get()).findViewById(R.id.imgShare).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof SharePopup);
        share.findViewById(com.mivavel.ebook.R.id.llFacebook).performClick();
        waitFor(() -> toasts().contains("Shared"));
        Thread.sleep(1100);
        c.pause().stop().destroy();
        waitFor(() -> {
            try {
                return api("/api/task/length_reading").getInt("total_length") >= 1
                        && api("/api/task/center").getJSONArray("task").getJSONObject(3).getString("status").equals("1");
            } catch (Exception e) {
                return false;
            }
        });
    }

    /**
     * The menu's chapter list opens ChapterBookmarkActivity; a chapter tapped there returns
     * the reader to it; its bookmark page lists the server's bookmarks and returns to theirs.
     */
    @Test
    public void chapterListAndBookmarksReturnTheReaderToAChapter() throws Exception {
        ActivityController<BookReaderActivity> c = openReader("101", "10101");
        ChapterReader reader = shown(c.get(), 10101);
        View menu = menu(c.get());
        menu.findViewById(R.id.imgAddBookMark).performClick();
        menu.findViewById(R.id.chapter_item).performClick();
        Intent list = started();
        assertEquals(ChapterBookmarkActivity.class.getName(), list.getComponent().getClassName());

        ActivityController<ChapterBookmarkActivity> screen = open(ChapterBookmarkActivity.class, list);
        RecyclerView chapters = screen.get().findViewById(com.mivavel.ebook.R.id.recyclerView);
        waitFor(() -> chapters.getChildCount() == 5);
        assertEquals("[Chapter 4 The Harbour Master]", AppRunner.shownTexts(chapters.getChildAt(3)).toString());
        chapters.getChildAt(3).performClick();
        assertTrue(screen.get().isFinishing());
        c.newIntent(started());
        waitFor(() -> reader.getChapterId() == 10104 && reader.isBuyPage());

        ActivityController<ChapterBookmarkActivity> marks = open(ChapterBookmarkActivity.class, list);
        ((ViewPager) marks.get().findViewById(com.mivavel.ebook.R.id.viewPager)).setCurrentItem(1);
        RecyclerView bookmarks = (RecyclerView) ((ViewGroup) ((ViewPager) marks.get().findViewById(com.mivavel.ebook.R.id.viewPager)).getChildAt(1)).findViewById(com.mivavel.ebook.R.id.recyclerView);
        waitFor(() -> bookmarks.getChildCount() == 1);
        assertTrue(AppRunner.shownTexts(bookmarks).toString(), AppRunner.shownTexts(bookmarks).get(0).startsWith("The boat left Nell"));
        bookmarks.getChildAt(0).performClick();
        c.newIntent(started());
        waitFor(() -> reader.getChapterId() == 10101 && reader.isContentPage());
    }

    /** A reader link whose book_id is not a number opens the reader (to its error page), not a crash. */
    @Test
    public void aLinkWithANonNumericBookIdDoesNotCrashTheReader() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ebook://reader?book_id=abc")).setClass(app, BookReaderActivity.class);
        ActivityController<BookReaderActivity> c = open(BookReaderActivity.class, link);
        AppRunner.idleUntil(() -> false, 1000);
        assertFalse(c.get().isDestroyed());
    }

    /**
     * An opening quote that ends a paragraph is laid out on the next line, and two pictures in a
     * row are placed one below the other.
     */
    @Test
    public void quoteEndingAParagraphAndPicturesInARowAreLaidOut() throws Exception {
        shown(openReader("101", "10101").get(), 10101);
        RichText text = new RichText();
        text.appendHtml("Chapter", true);
        text.appendHtml("She opened the book \u201c<br/>[[[CP|W:100|H:100|A:L|U:http://h/a.png]]]<br/><br/>[[[CP|W:100|H:100|A:L|U:http://h/b.png]]]<br/><br/>", false);
        StringBuilder laid = new StringBuilder();
        List<PageElement> pictures = new ArrayList<>();
        for (ReaderPage page : new TextPageLayout(0, 0).buildPages(text, 1, "Chapter")) {
            for (PageElement e : page.getElements()) {
                laid.append(e.getText()).append('|');
                if (e.getType() == 2) {
                    pictures.add(e);
                }
            }
        }
        assertTrue(laid.toString(), laid.toString().contains("\u201c"));
        assertEquals(2, pictures.size());
        assertTrue(pictures.get(1).getY() >= pictures.get(0).getY() + pictures.get(0).getLine().getImageHeight());
    }

    /**
     * In each drag and slide mode, a drag taken back to where it started turns no page; one turned
     * back by a few pixels still turns it, the lifted page going on off the screen.
     */
    @Test
    public void aDragTurnedBackTurnsOnlyIfLiftedAwayFromItsStart() throws Exception {
        ActivityController<BookReaderActivity> c = openReader("101", "10101");
        shown(c.get(), 10101);
        ReaderSettings size = ReaderSettings.getInstance();
        Canvas screen = new Canvas(Bitmap.createBitmap(size.getEngineViewWidth(), size.getEngineViewHeight(), Bitmap.Config.ARGB_8888));
        for (int mode : new int[]{2, 3, 4, 5}) {
            ChapterReader reader = inMode(c.get(), mode);
            boolean vertical = mode >= 4;
            drag(c.get(), vertical, true, true, 0.8f, 0.7f, 0.75f, 0.8f);
            frames(c.get());
            assertEquals("mode " + mode, 10101, reader.getChapterId());
            assertEquals("mode " + mode, 0, reader.getPageIndex());

            float back = 0.6f + 12f / (vertical ? size.getEngineViewHeight() : size.getEngineViewWidth());
            drag(c.get(), vertical, true, true, 0.8f, 0.7f, 0.6f, back, back);
            View lifted = readerView(c.get()).getPageView().findViewById(R.id.cvCurrentPager);
            int at = vertical ? lifted.getTop() : lifted.getLeft();
            for (int i = 0; i < 8; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                readerView(c.get()).draw(screen);
                int now = vertical ? lifted.getTop() : lifted.getLeft();
                assertTrue("mode " + mode + ": " + at + " then " + now, now <= at);
                at = now;
            }
            frames(c.get());
            assertEquals("mode " + mode, 1, reader.getPageIndex());
        }
    }
}
