/*
 * Drives the batch download screen in Robolectric against a local stub API server. setUp starts
 * the server and logs in a user made unique by a time suffix. The test opens the screen through
 * Navigator, ticks rows in the first group's nested chapter list, then buys and downloads. It
 * checks the result through the screen's views, direct HTTP reads of the server's state and
 * chapter files on disk. The helpers idle the main looper after each click and poll with a
 * 15-second limit, and tearDown destroys the activity if it is still alive before stopping the
 * server.
 */
package com.mivavel.ebook.mvp.ui;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.app.components.book.BookDownloadManager;
import com.branenex.app.components.book.ChapterContentLoader;
import com.mivavel.ebook.AppRunner;
import com.mivavel.ebook.R;
import com.mivavel.ebook.StubServer;
import com.mivavel.ebook.mvp.ui.activity.DownloadActivity;
import com.mivavel.ebook.navigation.Navigator;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The batch download screen, opened as BookInfoActivity opens it for a logged-in user, against
 * the local server's book 101: chapters 10101-10102 free, 10103 and 10104 at 10, 10105 at 25; a new
 * user has 20 coins and 5 coupons.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    private ApiServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Login token of this test's user, appended to the direct API reads so they see the same
     * account the screen spends from.
     */
    private String token;
    /**
     * Set only by openDownload, so it stays null when a test fails before the screen opens.
     */
    private ActivityController<DownloadActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // The nanoTime suffix makes a new user on every run, so earlier purchases never lower the
        // starting balance.
        token = StubServer.logIn(app, "download" + System.nanoTime());
    }

    @After
    public void tearDown() throws Exception {
        // Tears down only a screen that was opened and has not already been destroyed.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }


    @Test
    public void buysTheUnpaidChaptersThenDownloadsThemAndOffersRechargeWhenShort() throws Exception {
        DownloadActivity screen = openDownload("101");
        assertEquals("No. 1 ch. - No. 5 ch.", text(group(screen), R.id.title));
        assertEquals("Balance：20 coins+5 vouchers", text(screen, R.id.balance));

        // Clicking the group row expands it, so its chapter titles become shown texts.
        click(group(screen));
        List<String> shown = AppRunner.shownTexts(group(screen));
        for (String title : new String[]{"Chapter 1 The Rock", "Chapter 2 The Logbook", "Chapter 3 Storm Night",
                "Chapter 4 The Harbour Master", "Chapter 5 Keep the Light"}) {
            assertTrue(title + " in " + shown, shown.contains(title));
        }

        // Two free chapters and the 25-coin one: the 20 coins cover it only with the 5 coupons.
        check(screen, 0);
        check(screen, 1);
        check(screen, 4);
        assertEquals("Selected：3 chapters", text(screen, R.id.selectCount));
        assertEquals("Price：25 coins", text(screen, R.id.selectCost));
        // The button reads "Buy and download" because at least one ticked chapter, the 25-coin
        // one, is not yet paid.
        assertEquals("Buy and download", text(screen, R.id.download));
        assertEquals(View.GONE, screen.findViewById(R.id.rechargeLayout).getVisibility());

        // What the progress bar shows as each of BookDownloadManager's progress broadcasts arrives
        // (after the screen's own DownloadReceiver, registered first).
        ProgressBar progressBar = screen.findViewById(R.id.progressBar);
        // Holds one entry per progress broadcast: the bar's progress, or -1 when the bar was
        // hidden at that moment.
        List<Integer> progressShown = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only broadcasts whose state extra is 4 are recorded; any other state is ignored.
                if (intent.getIntExtra("state", 0) == 4) {
                    progressShown.add(progressBar.getVisibility() == View.VISIBLE ? progressBar.getProgress() : -1);
                }
            }
        }, new IntentFilter(BookDownloadManager.ACTION));
        click(screen.findViewById(R.id.download));
        waitFor(() -> "Download finished".equals(toast()));
        // Three chapters were downloaded, so the percentages are 1, 2 and 3 of 3 in whole numbers:
        // 33, 66, 100.
        assertEquals(Arrays.asList(33, 66, 100), progressShown);
        assertEquals(View.GONE, progressBar.getVisibility());

        JSONObject list = api("/api/book/chapter?book_id=101");
        // 25 coins were paid with all 5 coupons plus all 20 coins, so both reach 0.
        assertEquals(0, list.getInt("coin"));
        assertEquals(0, list.getInt("coupon"));
        JSONArray chapters = list.getJSONArray("chapter");
        // Index 4 is chapter 10105, now bought; index 2, chapter 10103, was never ticked and stays
        // unpaid.
        assertEquals("1", chapters.getJSONObject(4).getString("paid"));
        assertEquals("0", chapters.getJSONObject(2).getString("paid"));
        for (long id : new long[]{10101, 10102, 10105}) {
            assertTrue(id + " on disk", new File(ChapterContentLoader.chapterFilePath(101, id)).exists());
        }
        assertFalse(new File(ChapterContentLoader.chapterFilePath(101, 10103)).exists());
        assertEquals("Balance：0 coins+0 vouchers", text(screen, R.id.balance));
        assertEquals("Selected：0 chapters", text(screen, R.id.selectCount));
        // The row's status label appears asynchronously after the download, so it is polled before
        // its text is read.
        waitFor(() -> chapterRow(screen, 4).findViewById(R.id.downLoadStatus).getVisibility() == View.VISIBLE);
        assertEquals("Downloaded", text(chapterRow(screen, 4), R.id.downLoadStatus));
        assertEquals("Downloaded", text(group(screen), R.id.downLoadStatus));

        // Chapter 3 costs 10 with nothing left: the recharge grid replaces the download button.
        check(screen, 2);
        assertEquals("Price：10 coins", text(screen, R.id.selectCost));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rechargeLayout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.download).getVisibility());
        RecyclerView grid = screen.findViewById(R.id.chargeRecyclerView);
        // The grid's adapter holds two recharge offers.
        assertEquals(2, grid.getAdapter().getItemCount());
        assertTrue(AppRunner.shownTexts(grid).toString(), AppRunner.shownTexts(grid).contains("100 coins"));
        // Ticking an unaffordable chapter must not buy it: the server still shows 0 coins and
        // chapter 3 unpaid.
        list = api("/api/book/chapter?book_id=101");
        assertEquals(0, list.getInt("coin"));
        assertEquals("0", list.getJSONArray("chapter").getJSONObject(2).getString("paid"));
    }

    /** The screen as BookInfoActivity's download button opens it, with its chapters loaded. */
    private DownloadActivity openDownload(String bookId) throws InterruptedException {
        // Navigator only records a start intent on the application; buildActivity replays it, and
        // setup runs the screen to resumed.
        Navigator.openDownload(app, bookId);
        controller = Robolectric.buildActivity(DownloadActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        DownloadActivity screen = controller.get();
        // The select-all toggle shows once the chapters and the downloaded ids are in.
        waitFor(() -> screen.findViewById(R.id.toolbarRightText).getVisibility() == View.VISIBLE);
        return screen;
    }

    private static View group(DownloadActivity screen) {
        RecyclerView groups = screen.findViewById(R.id.recyclerView);
        // Idling first lets pending adapter updates and layout run, so a holder exists at position
        // 0.
        shadowOf(Looper.getMainLooper()).idle();
        return groups.findViewHolderForAdapterPosition(0).itemView;
    }

    private static View chapterRow(DownloadActivity screen, int position) {
        // Chapter rows live in a second RecyclerView nested inside the group's item view, with the
        // same id.
        RecyclerView chapters = group(screen).findViewById(R.id.recyclerView);
        return chapters.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void check(DownloadActivity screen, int position) {
        click(chapterRow(screen, position).findViewById(R.id.checkImg));
    }

    private static void click(View view) {
        // performClick returns false when no click listener is set, so a view that ignores clicks
        // fails here.
        assertTrue(view.performClick());
        // Runs the work the click posted to the main thread before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(DownloadActivity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Returns "" when no toast has been shown, so waitFor on a toast text simply keeps
        // polling.
        return toast == null ? "" : ((TextView) toast.getView().findViewById(R.id.textView)).getText().toString();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // idleUntil returns false when the condition is still false after 15000 ms.
        assertTrue("timed out", AppRunner.idleUntil(condition, 15000));
    }

    private JSONObject api(String path) throws Exception {
        // The path must already contain a query, because the token is joined with "&".
        try (InputStream in = new URL(server.baseUrl() + path + "&token=" + token).openStream()) {
            // The "\\A" delimiter makes the whole response one token; only its "data" object is
            // returned.
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject("data");
        }
    }
}
