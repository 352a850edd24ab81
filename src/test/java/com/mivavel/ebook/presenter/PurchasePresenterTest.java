package com.mivavel.ebook.presenter;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.InAppBillingStandIn;
import com.android.vending.billing.InAppBillingStandInActivity;
import com.mivavel.ebook.StubServer;
import com.mivavel.ebook.api.remote.UserRemote;
import com.mivavel.ebook.navigation.EventKeys;
import com.mivavel.ebook.navigation.PrefsHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PurchasePresenterTest {

    private ApiServer server;
    private String token;
    private Activity activity;
    private PurchasePresenter presenter;
    public final List<String> events = Collections.synchronizedList(new ArrayList<>());

    @Subscribe
    public void onEvent(String event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        token = StubServer.login("buyer");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PrefsHelper.putString2(activity, "user_token", token);
        EventBus.getDefault().register(this);
        presenter = new PurchasePresenter();
        StubServer.await(() -> presenter.billingReady);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    private String coins() {
        return new UserRemote().getUserAssets(token).blockingFirst().getData().getAccount().getCoin();
    }

    @Test
    public void paidPurchaseIsConfirmedConsumedAndCredited() throws Exception {
        InAppBillingStandIn.setPurchase(activity);
        presenter.startRecharge(activity, token, "1", "0.99");
        StubServer.await(() -> shadowOf(activity).getLastIntentSenderRequest() != null);

        // Play's purchase screen (the stand-in's) answers, and the screen hands the result on.
        Intent playScreen = shadowOf(activity.getApplication()).getNextStartedActivity();
        ShadowActivity play = shadowOf(Robolectric.buildActivity(InAppBillingStandInActivity.class, playScreen).create().get());
        assertTrue(presenter.handleActivityResult(shadowOf(activity).getLastIntentSenderRequest().requestCode,
                play.getResultCode(), play.getResultIntent()));
        StubServer.await(() -> events.contains(EventKeys.mineRefresh));
        assertEquals("120", coins());
    }

    @Test
    public void withoutAPurchaseTheFlowEndsUnpaid() throws Exception {
        presenter.startRecharge(activity, token, "1", "0.99");
        StubServer.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getLastIntentSenderRequest());
        assertEquals("20", coins());
        assertTrue(events.isEmpty());
    }
}
