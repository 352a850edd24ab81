/*
 * Robolectric tests that buy coin packs through the InAppBillingStandIn billing classes and read
 * the Account screen's recharge and consume records, checking both what the screens show and what
 * the local server holds. setUp starts a fresh ApiServer and registers the test on the default
 * EventBus, so onEvent gathers every String event into events until tearDown unregisters it and
 * stops the server. balance reads the account back from the server, recharged makes a credited
 * purchase without the UI, and pullUp drags a refresh layout to ask for the next page. Each test
 * logs in its own user and drives MainActivity's Mine tab.
 */
package com.mivavel.ebook.mvp.ui;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.InAppBillingStandIn;
import com.android.vending.billing.InAppBillingStandInActivity;
import com.branenex.reader.components.chapter.ApiUrls;
import com.mivavel.ebook.AppRunner;
import com.mivavel.ebook.R;
import com.mivavel.ebook.StubServer;
import com.mivavel.ebook.api.PayApi;
import com.mivavel.ebook.api.UserApi;
import com.mivavel.ebook.api.client.RetrofitClient;
import com.mivavel.ebook.api.remote.UserRemote;
import com.mivavel.ebook.mvp.model.entity.AccountBean;
import com.mivavel.ebook.mvp.model.entity.OrderBean;
import com.mivavel.ebook.mvp.ui.activity.AccountActivity;
import com.mivavel.ebook.mvp.ui.activity.ConsumeRecordActivity;
import com.mivavel.ebook.mvp.ui.activity.MainActivity;
import com.mivavel.ebook.mvp.ui.activity.RechargeActivity;
import com.mivavel.ebook.mvp.ui.activity.RechargeRecordActivity;
import com.mivavel.ebook.navigation.EventKeys;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.ApiServer;

import static com.mivavel.ebook.mvp.ui.AccountUi.click;
import static com.mivavel.ebook.mvp.ui.AccountUi.item;
import static com.mivavel.ebook.mvp.ui.AccountUi.open;
import static com.mivavel.ebook.mvp.ui.AccountUi.tab;
import static com.mivavel.ebook.mvp.ui.AccountUi.text;
import static com.mivavel.ebook.mvp.ui.AccountUi.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Recharge through the billing stand-in, and the Account screen with its recharge and
 * consume records, from MainActivity's Mine tab against the local server.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    private ApiServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    /** EventBus strings posted while a test runs. */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());

    /**
     * Receives each String posted to the default EventBus while this instance is registered; with
     * the default thread mode it runs on the posting thread, which is why events is a synchronized
     * list.
     */
    @Subscribe
    public void onEvent(String event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // Registered per test, so events starts empty and the unpaid-purchase check can assert
        // that nothing was posted.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // EventBus.getDefault() is process-wide; without unregistering, this instance would keep
        // receiving events posted by later tests.
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    private static AccountBean balance(String token) {
        // Blocks on the first emission of the user index for token; coin and coupon counts come
        // back as strings, so callers compare them with strings such as "20".
        return new UserRemote().getIndex(token).blockingFirst().getData().getAccount();
    }

    private static void tapPrice(RecyclerView goods, int position) {
        click(item(goods, position).findViewById(R.id.tv_recharge));
    }

    /** A credited recharge of goods 1 as Play and the server would make it (order, purchase Play signed, consume). */
    private void recharged(String token) throws Exception {
        PayApi pay = RetrofitClient.getInstance().createService(PayApi.class);
        // Goods id "1" is the HK$0.99 pack of 100 coins; the server's order supplies the product
        // id and order id used in the payload below.
        OrderBean order = pay.createOrder(token, "1").blockingFirst().getData();
        IInAppBillingService play = IInAppBillingService.Stub.asInterface(null);
        // Arms a paid result, so the buy intent below carries purchase data and a signature
        // instead of ending cancelled.
        InAppBillingStandIn.setPurchase(app);
        // API version 3, product type inapp and a developer payload of the form
        // inapp:product:uuid:order:price; the PendingIntent under BUY_INTENT is unwrapped to the
        // Intent it would start, whose extras hold the purchase.
        Intent paid = shadowOf((PendingIntent) play.getBuyIntent(3, app.getPackageName(), order.getProduct_id(), "inapp",
                "inapp:" + order.getProduct_id() + ":uuid:" + order.getOrder_id() + ":0.99").getParcelable("BUY_INTENT")).getSavedIntent();
        String purchase = paid.getStringExtra("INAPP_PURCHASE_DATA");
        // The same server call the app makes: the purchase JSON and its signature must verify
        // before the order is credited; execute runs it synchronously.
        assertTrue(pay.consumeOrder(token, purchase, paid.getStringExtra("INAPP_DATA_SIGNATURE")).execute().body().isSuccess());
        // Releases the purchase by its purchaseToken, as Play requires before the same product can
        // be bought again; the records test buys it 21 times in a row.
        play.consumePurchase(3, app.getPackageName(), new JSONObject(purchase).getString("purchaseToken"));
    }

    /** A drag up past the list's end, as a finger asks for the next page. */
    private static void pullUp(View refreshLayout) {
        long t = SystemClock.uptimeMillis();
        float x = refreshLayout.getWidth() / 2f;
        float y = refreshLayout.getHeight() - 10;
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Twenty moves 10 ms and 30 px apart carry the finger 600 px up over 200 ms; the release
        // at 300 ms stays at that height.
        for (int step = 1; step <= 20; step++) {
            refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, x, y - step * 30, 0));
        }
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y - 600, 0));
        // Runs the main-looper tasks the gesture queued before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Goods, statement and first-recharge tip; an unpaid buy flow credits nothing, nor does a
     * purchase Play did not sign; a paid one credits the pack.
     */
    @Test
    public void rechargeListsGoodsAndCreditsOnlyAPaidPurchase() throws Exception {
        // The buyer starts with 20 coins and no earlier recharge, which the balance wait and the
        // first-recharge tip below rely on.
        String token = StubServer.logIn(app, "buyer");
        MainActivity main = AppRunner.startToMain();
        View mine = tab(main, R.id.navigation_mine, "mine");
        StubServer.await(() -> "20".equals(text(mine, R.id.tv_currency)));
        click(mine.findViewById(R.id.rlRecharge01));
        RechargeActivity recharge = open(main, RechargeActivity.class);
        RecyclerView goods = recharge.findViewById(R.id.recyclerView);
        // Four goods rows; the first five shown texts show that the first pack has no bonus line
        // and the second adds 50 vouchers.
        StubServer.await(() -> goods.getAdapter().getItemCount() == 4);
        assertEquals(Arrays.asList("HK$0.99", "100 coins", "HK$4.99", "500 coins", "Bonus 50 vouchers"),
                AppRunner.shownTexts(goods).subList(0, 5));
        assertTrue(text(recharge, R.id.tvInstructions).startsWith("Coins are used to unlock paid chapters."));
        assertTrue(recharge.findViewById(R.id.tvFirstRechargeTip).isShown());

        // Unpaid: the billing stand-in ends the buy flow cancelled.
        tapPrice(goods, 0);
        // The dialog shown while the buy flow runs closes once the flow ends cancelled.
        StubServer.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(recharge).getLastIntentSenderRequest());
        assertEquals("20", balance(token).getCoin());
        assertTrue(events.isEmpty());

        // Purchase data sent without Play's signature, or with a forged one, is refused.
        PayApi pay = RetrofitClient.getInstance().createService(PayApi.class);
        OrderBean order = pay.createOrder(token, "3").blockingFirst().getData();
        // Well-formed purchase JSON for a real order, with purchaseState 0 and a payload naming
        // that order, so only the signature can make the server refuse it.
        String forged = new JSONObject().put("orderId", "GPA.1").put("productId", order.getProduct_id()).put("purchaseState", 0)
                .put("developerPayload", "inapp:" + order.getProduct_id() + ":uuid:" + order.getOrder_id() + ":9.99").toString();
        for (String signature : Arrays.asList("", "not-a-signature")) {
            assertFalse(pay.consumeOrder(token, forged, signature).execute().body().isSuccess());
        }
        assertEquals("20", balance(token).getCoin());

        InAppBillingStandIn.setPurchase(recharge);
        // Row 1 is the HK$4.99 pack: 500 coins plus 50 bonus vouchers.
        tapPrice(goods, 1);
        StubServer.await(() -> shadowOf(recharge).getLastIntentSenderRequest() != null);
        // The Intent the IntentSender would start; building InAppBillingStandInActivity with it
        // produces the armed paid result.
        Intent playScreen = shadowOf(app).getNextStartedActivity();
        ShadowActivity play = shadowOf(Robolectric.buildActivity(InAppBillingStandInActivity.class, playScreen).create().get());
        // Hands that result back under the request code the activity used, as the system would
        // when the purchase screen closes.
        shadowOf(recharge).callOnActivityResult(shadowOf(recharge).getLastIntentSenderRequest().requestCode,
                play.getResultCode(), play.getResultIntent());
        StubServer.await(() -> main.getString(R.string.str_recharge_success).equals(toast()));
        // 20 coins + 500 = 520; the 50 bonus vouchers bring coupons to 55.
        assertEquals(Arrays.asList("520", "55"), Arrays.asList(balance(token).getCoin(), balance(token).getCoupon()));
        // Exactly one mineRefresh post: the cancelled flow and the refused forgeries posted
        // nothing.
        assertEquals(Arrays.asList(EventKeys.mineRefresh), events);

        // Mine shows the new balance and notes the first recharge, so the tip is gone.
        tab(main, R.id.navigation_home, "home");
        // Leaving Mine and coming back makes it show the balance after the purchase.
        View shown = tab(main, R.id.navigation_mine, "mine");
        StubServer.await(() -> "520".equals(text(shown, R.id.tv_currency)));
        click(shown.findViewById(R.id.rlRecharge02));
        RechargeActivity again = open(main, RechargeActivity.class);
        StubServer.await(() -> ((RecyclerView) again.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 4);
        assertFalse(again.findViewById(R.id.tvFirstRechargeTip).isShown());
    }

    /** A paid purchase whose result never came back (the app was closed) is credited at the next start. */
    @Test
    public void paidPurchaseLeftUnconfirmedIsCreditedAtTheNextStart() throws Exception {
        String token = StubServer.logIn(app, "interrupted");
        MainActivity main = AppRunner.startToMain();
        click(tab(main, R.id.navigation_mine, "mine").findViewById(R.id.rlRecharge01));
        RechargeActivity recharge = open(main, RechargeActivity.class);
        RecyclerView goods = recharge.findViewById(R.id.recyclerView);
        StubServer.await(() -> goods.getAdapter().getItemCount() == 4);
        // Armed and launched, but onActivityResult is never called, as when the app is closed
        // before the purchase screen returns.
        InAppBillingStandIn.setPurchase(recharge);
        tapPrice(goods, 0);
        StubServer.await(() -> shadowOf(recharge).getLastIntentSenderRequest() != null);
        assertEquals("20", balance(token).getCoin());

        // A fresh start of the main screen sends the unconfirmed purchase to the server: 20 + the
        // 100 coins of the HK$0.99 pack = 120.
        AppRunner.startToMain();
        StubServer.await(() -> "120".equals(balance(token).getCoin()));
    }

    /** Account balance; empty and failed record lists; recharge records page by page; consume records. */
    @Test
    public void accountOpensRechargeAndConsumeRecordsWithEmptyErrorAndMoreViews() throws Exception {
        // The records user starts with 20 coins, 5 vouchers and no recharge or purchase records.
        String token = StubServer.logIn(app, "records");
        MainActivity main = AppRunner.startToMain();
        click(tab(main, R.id.navigation_mine, "mine").findViewById(R.id.rlAccount));
        AccountActivity account = open(main, AccountActivity.class);
        StubServer.await(() -> "20".equals(text(account, R.id.tv_currency)));
        assertEquals("5", text(account, R.id.tv_voucher));

        click(account.findViewById(R.id.rlRechargeRecord));
        RechargeRecordActivity noRecharges = open(account, RechargeRecordActivity.class);
        StubServer.await(() -> noRecharges.findViewById(R.id.errorEmptyView).isShown());
        assertTrue(AppRunner.shownTexts(noRecharges.findViewById(R.id.errorEmptyView)).contains("No top-ups yet"));
        click(account.findViewById(R.id.rlConsumeRecord));
        ConsumeRecordActivity noPurchases = open(account, ConsumeRecordActivity.class);
        StubServer.await(() -> noPurchases.findViewById(R.id.errorEmptyView).isShown());
        assertTrue(AppRunner.shownTexts(noPurchases.findViewById(R.id.errorEmptyView)).contains("No purchases yet"));

        // 21 recharges: a page of 20, then the 21st on load more.
        for (int i = 0; i < 21; i++) {
            // Each call adds one credited HK$0.99 recharge through the server, without the UI.
            recharged(token);
        }
        click(account.findViewById(R.id.rlRechargeRecord));
        RechargeRecordActivity recharges = open(account, RechargeRecordActivity.class);
        RecyclerView records = recharges.findViewById(R.id.recyclerView);
        StubServer.await(() -> records.getAdapter().getItemCount() == 20);
        assertEquals(Arrays.asList("HK$0.99", "100 coins+0 vouchers"), AppRunner.shownTexts(records).subList(0, 2));
        // Scrolls to the page's last row so the pull meets the end of the list.
        records.scrollToPosition(19);
        shadowOf(Looper.getMainLooper()).idle();
        // A second page that fails to load leaves the first in view and loads on the next pull.
        String live = ApiUrls.getBaseUrl();
        // An unreachable base URL makes the next page request fail.
        ApiUrls.setBaseUrl("http://127.0.0.1:1");
        pullUp(recharges.findViewById(R.id.refreshLayout));
        // The condition never holds, so this runs the looper for the full 1500 ms, letting the
        // failure come back before the live URL is restored.
        AppRunner.idleUntil(() -> false, 1500);
        ApiUrls.setBaseUrl(live);
        assertFalse(recharges.findViewById(R.id.errorEmptyView).isShown());
        // The same pull against the live server asks for page two again, bringing the list to 21.
        pullUp(recharges.findViewById(R.id.refreshLayout));
        StubServer.await(() -> records.getAdapter().getItemCount() == 21);

        // Consume records: first the error view while the server can't be reached, then a retry.
        RetrofitClient.getInstance().createService(UserApi.class).purchaseChapter(token, "101", "10103").blockingFirst();
        // Cut off before the screen opens, so its first load fails.
        ApiUrls.setBaseUrl("http://127.0.0.1:1");
        click(account.findViewById(R.id.rlConsumeRecord));
        ConsumeRecordActivity purchases = open(account, ConsumeRecordActivity.class);
        View error = purchases.findViewById(R.id.errorEmptyView);
        StubServer.await(error::isShown);
        assertTrue(AppRunner.shownTexts(error).contains(main.getString(R.string.str_tap_to_retry)));
        ApiUrls.setBaseUrl(live);
        click(error);
        RecyclerView bought = purchases.findViewById(R.id.recyclerView);
        StubServer.await(() -> bought.getChildCount() == 1);
        assertFalse(error.isShown());
        assertTrue(AppRunner.shownTexts(bought).containsAll(
                Arrays.asList("The Lantern Keeper - Chapter 3 Storm Night", "-5 coins", "-5 vouchers")));
        // A later page that fails to load leaves the records in view.
        ApiUrls.setBaseUrl("http://127.0.0.1:1");
        pullUp(purchases.findViewById(R.id.refreshLayout));
        AppRunner.idleUntil(() -> false, 1500);
        ApiUrls.setBaseUrl(live);
        assertFalse(error.isShown());
        assertTrue(bought.isShown());
    }
}
