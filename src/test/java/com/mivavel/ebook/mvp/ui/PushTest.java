/*
 * Checks push handling in Robolectric. FirebasePushService receives data maps, and
 * NotificationReceiver is called directly with tap intents. The results are read from the shadow
 * NotificationManager and the application's next started activity. The app's count and click
 * reports are confirmed by querying the stub server through the app's own Retrofit BookApi. Each
 * test starts its own server and stops it afterwards.
 */
package com.mivavel.ebook.mvp.ui;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.mivavel.ebook.AppRunner;
import com.mivavel.ebook.StubServer;
import com.mivavel.ebook.api.BookApi;
import com.mivavel.ebook.api.client.RetrofitClient;
import com.mivavel.ebook.app.service.FirebasePushService;
import com.mivavel.ebook.app.service.NotificationReceiver;
import com.mivavel.ebook.mvp.model.entity.BaseResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A data message becomes a notification and is counted; tapping it opens the link and is counted. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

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

    /**
     * Waits until the server has counted the app's one report for the strategy. Reading the count
     * reports once more, so the app's report is in when the count is one above our own reports.
     */
    private static void awaitCountedOnce(boolean click, String strategyId) throws Exception {
        BookApi api = RetrofitClient.getInstance().createService(BookApi.class);
        // A one-element array, so the lambda can count this helper's own reports.
        int[] ours = {0};
        StubServer.await(() -> {
            try {
                // Each poll sends one more report of the same kind, raising the server's count by
                // one.
                BaseResponse reply = (click ? api.pushClick(strategyId) : api.pushCount(strategyId)).execute().body();
                // Example: if the app's report is in, the first poll makes the count 2 while ours
                // becomes 1, and 2 == 1 + 1 ends the wait; if it arrives later, the count stays
                // ahead by one from then on.
                return ((Number) ((Map<?, ?>) reply.getData()).get("count")).intValue() == ++ours[0] + 1;
            } catch (java.io.IOException e) {
                // The supplier cannot throw checked exceptions, so a network error fails the test
                // as an AssertionError.
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void dataMessageNotifiesAndTheTapOpensTheLink() throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("type", "big");
        data.put("title", "A new chapter");
        data.put("summary", "The Lantern Keeper goes on.");
        data.put("strategyId", "s7");
        data.put("deepLink", "ebook://reader?book_id=101&chapter_id=10103");
        // The cover URL points at the stub server, so any image fetch stays local.
        data.put("coverImg", server.baseUrl() + "/cover/101.png");
        // create() runs the service's onCreate before the message is delivered.
        FirebasePushService service = Robolectric.buildService(FirebasePushService.class).create().get();
        service.onMessageReceived(new RemoteMessage(data));

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted asynchronously, so its count is polled instead of read at
        // once.
        StubServer.await(() -> shadowOf(notifications).size() == 1);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("A new chapter", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("The Lantern Keeper goes on.", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        awaitCountedOnce(false, "s7");

        // The tap: the notification's broadcast reaches the receiver.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(NotificationReceiver.class.getName(), tap.getComponent().getClassName());
        // The receiver is invoked directly with that intent instead of through broadcast delivery.
        new NotificationReceiver().onReceive(app, tap);
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("ebook://reader?book_id=101&chapter_id=10103", link.getDataString());
        // The link is started from the application context, which needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((link.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        awaitCountedOnce(true, "s7");
    }

    /** A message without a type shows nothing and is not counted; a tap without a link opens nothing. */
    @Test
    public void messageWithoutTypeAndTapWithoutLinkAreDropped() throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("title", "No type");
        data.put("strategyId", "s8");
        Robolectric.buildService(FirebasePushService.class).create().get().onMessageReceived(new RemoteMessage(data));
        // The tap intent carries a strategy id but no link extra.
        new NotificationReceiver().onReceive(app, new Intent(app, NotificationReceiver.class).putExtra("strategyId", "s8"));
        // The condition is never true, so this just runs the main looper for 300 ms to let any
        // async work finish.
        AppRunner.idleUntil(() -> false, 300);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).size());
        assertNull(shadowOf(app).getNextStartedActivity());
        BookApi api = RetrofitClient.getInstance().createService(BookApi.class);
        for (Call<BaseResponse> report : Arrays.asList(api.pushCount("s8"), api.pushClick("s8"))) {
            // These are the test's first reports for s8, so a count of 1 shows the app sent
            // neither a count nor a click.
            assertEquals(1, ((Number) ((Map<?, ?>) report.execute().body().getData()).get("count")).intValue());
        }
    }

    /** A tap whose link no installed app opens: nothing starts, and the click is still counted. */
    @Test
    public void aTapOnALinkNoAppOpensIsStillCounted() throws Exception {
        // With activity checking on, starting an intent no activity resolves throws, so nothing
        // can start; the click report must still arrive.
        shadowOf(app).checkActivities(true);
        new NotificationReceiver().onReceive(app, new Intent(app, NotificationReceiver.class)
                .putExtra("strategyId", "s9").putExtra("deeplink", "nohandler://open?id=1"));
        awaitCountedOnce(true, "s9");
    }
}
