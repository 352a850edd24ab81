/*
 * Robolectric tests of the welfare task list and the reading-time reward screen, reached from
 * MainActivity's Mine tab, checking the screens against the voucher balance the local server
 * reports. setUp starts a fresh ApiServer and tearDown stops it; one test stops it early on
 * purpose to show cached rules. coupons reads the voucher count from the user index and rowText
 * reads a view's text inside one list row.
 */
package com.mivavel.ebook.mvp.ui;

import android.app.Application;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.branenex.reader.components.chapter.ChapterContentApi;
import com.mivavel.ebook.AppRunner;
import com.mivavel.ebook.R;
import com.mivavel.ebook.StubServer;
import com.mivavel.ebook.api.BookApi;
import com.mivavel.ebook.api.UserApi;
import com.mivavel.ebook.api.client.RetrofitClient;
import com.mivavel.ebook.api.remote.UserRemote;
import com.mivavel.ebook.mvp.ui.activity.MainActivity;
import com.mivavel.ebook.mvp.ui.activity.RechargeActivity;
import com.mivavel.ebook.mvp.ui.activity.TimeRewardActivity;
import com.mivavel.ebook.mvp.ui.activity.WelfareActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.ApiServer;

import static com.mivavel.ebook.mvp.ui.AccountUi.click;
import static com.mivavel.ebook.mvp.ui.AccountUi.item;
import static com.mivavel.ebook.mvp.ui.AccountUi.open;
import static com.mivavel.ebook.mvp.ui.AccountUi.started;
import static com.mivavel.ebook.mvp.ui.AccountUi.tab;
import static com.mivavel.ebook.mvp.ui.AccountUi.text;
import static com.mivavel.ebook.mvp.ui.AccountUi.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Welfare tasks and reading-time rewards, from MainActivity's Mine tab against the local
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardTest {

    private ApiServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String coupons(String token) {
        // Blocks for the user index and returns the coupon count as a string.
        return new UserRemote().getIndex(token).blockingFirst().getData().getAccount().getCoupon();
    }

    private static String rowText(RecyclerView list, int position, int id) {
        return text(item(list, position), id);
    }

    /** Tasks with their state; claim a finished one, a rewarded video, recharge, and back to Home to add a book. */
    @Test
    public void welfareOperatesTasksByIdAndClaimsFinishedOnes() throws Exception {
        String token = StubServer.logIn(app, "tasks");
        RetrofitClient.getInstance().createService(BookApi.class).addToBookshelf(token, "101").blockingFirst();
        MainActivity main = AppRunner.startToMain();
        click(tab(main, R.id.navigation_mine, "mine").findViewById(R.id.rlTaskGift));
        WelfareActivity welfare = open(main, WelfareActivity.class);
        RecyclerView tasks = welfare.findViewById(R.id.recyclerView);
        StubServer.await(() -> tasks.getAdapter().getItemCount() == 5);
        List<String> operate = new ArrayList<>();
        // A row shows either its operate button or, for a task counted in minutes, its progress
        // text; whichever is shown is collected.
        for (int i = 0; i < 5; i++) {
            View row = item(tasks, i);
            operate.add(text(row, row.findViewById(R.id.operate).isShown() ? R.id.operate : R.id.progress));
        }
        assertEquals(Arrays.asList("Claim", "Top up", "0/10 min", "Share", "Watch a video"), operate);
        // The video task's row counts 3 videos left.
        assertEquals("3", rowText(tasks, 4, R.id.tvAdCount));

        // Claiming the finished first task marks it Done, toasts success and brings vouchers to
        // 10.
        click(item(tasks, 0).findViewById(R.id.operate));
        StubServer.await(() -> "Done".equals(rowText(tasks, 0, R.id.operate)));
        assertEquals(main.getString(R.string.str_task_get_success), toast());
        assertEquals("10", coupons(token));

        // The ad stand-in plays the video to the end; the server pays it and the list reloads.
        click(item(tasks, 4).findViewById(R.id.operate));
        // One video watched: the count left drops from 3 to 2 and coupons go from 10 to 12.
        StubServer.await(() -> "2".equals(rowText(tasks, 4, R.id.tvAdCount)));
        assertEquals("12", coupons(token));

        // Top up opens RechargeActivity from welfare.
        click(item(tasks, 1).findViewById(R.id.operate));
        started(welfare, RechargeActivity.class);
        // The fourth row's button closes welfare and switches MainActivity's navigation to Home.
        click(item(tasks, 3).findViewById(R.id.operate));
        assertTrue(welfare.isFinishing());
        assertEquals(R.id.navigation_home, ((BottomNavigationView) main.findViewById(R.id.nav_view)).getSelectedItemId());
    }

    /** After a quiet spell, weekly minutes and tiers; claim all once; the rules panel, fetched once and cached. */
    @Test
    public void timeRewardShowsReadingClaimsReadyTiersAndShowsTheRules() throws Exception {
        String token = StubServer.logIn(app, "reader");
        // 400 s of reading, reported as the reader reports it when it pauses.
        ChapterContentApi.reportReadTime(400_000, System.currentTimeMillis() - 400_000);
        UserApi user = RetrofitClient.getInstance().createService(UserApi.class);
        // The report reaches the server later, so the test waits until the server totals 400 s.
        StubServer.await(() -> "400".equals(user.getReadingLength(token).blockingFirst().getData().getTotal_length()));
        MainActivity main = AppRunner.startToMain();
        View mine = tab(main, R.id.navigation_mine, "mine");
        StubServer.await(() -> "20".equals(text(mine, R.id.tv_currency)));
        // A quiet spell past the server's idle interval (1 s in tests): the screen still loads.
        AppRunner.idleUntil(() -> false, 1500);
        click(mine.findViewById(R.id.rlTimeReward));
        TimeRewardActivity reward = open(main, TimeRewardActivity.class);
        RecyclerView tiers = reward.findViewById(R.id.recyclerView);
        StubServer.await(() -> tiers.getAdapter().getItemCount() == 4);
        // 400 s is 6.67 minutes, shown rounded down as 6 min.
        assertEquals("6 min", text(reward, R.id.readTime));
        // Two tiers in view: 2 vouchers at 5 min and 5 vouchers at 30 min, so 6 min has reached
        // only the first.
        assertEquals(Arrays.asList("2", " vouchers", "5 min", "5", " vouchers", "30 min"),
                AppRunner.shownTexts(tiers).subList(0, 6));
        // The status image stays hidden until the tier is claimed.
        assertFalse(item(tiers, 0).findViewById(R.id.statusImg).isShown());

        // Claim all takes only the ready tier: +2, from 5 vouchers to 7.
        click(reward.findViewById(R.id.getAllReward));
        StubServer.await(() -> "+2 coupons".equals(toast()));
        assertEquals("7", coupons(token));
        assertTrue(item(tiers, 0).findViewById(R.id.statusImg).isShown());
        assertFalse(item(tiers, 1).findViewById(R.id.statusImg).isShown());
        // Nothing left to claim: the button ignores the tap (a request would toast the server's refusal).
        click(reward.findViewById(R.id.getAllReward));
        // Half a second of looper time for any reply; the toast must stay the one from the first
        // claim.
        AppRunner.idleUntil(() -> false, 500);
        assertEquals("+2 coupons", toast());

        click(reward.findViewById(R.id.toolbarRightImage));
        View rules = reward.findViewById(R.id.ruleLayout);
        // The rules panel appears once its text has been fetched.
        StubServer.await(rules::isShown);
        assertTrue(text(reward, R.id.ruleContent).startsWith("1. Reading time is counted from Monday to Sunday"));
        click(reward.findViewById(R.id.ruleClose));
        assertFalse(rules.isShown());
        // With the server down, reopening still shows the panel at once, so the rules fetched the
        // first time are reused.
        server.stop();
        click(reward.findViewById(R.id.toolbarRightImage));
        assertTrue(rules.isShown());
    }
}
