/*
 * Checks the app's Retrofit requests from both ends. The first test drives BookshelfPresenter
 * against the stub server through a recording view from StubServer.view: a real login token yields
 * showBookshelf, while an expired token clears the stored session and starts LoginActivity instead
 * of calling back. The second test serves every path from a JDK HttpServer that records each
 * request's raw query, or its body when there is no query. It then checks the parameters shared by
 * a GET search and a form-posted login.
 */
package com.mivavel.ebook.api.client;

import android.app.Application;

import com.branenex.reader.components.chapter.ApiUrls;
import com.mivavel.ebook.StubServer;
import com.mivavel.ebook.app.presenter.BookshelfPresenter;
import com.mivavel.ebook.app.presenter.LoginPresenter;
import com.mivavel.ebook.contract.BookshelfView;
import com.mivavel.ebook.contract.LoginView;
import com.mivavel.ebook.contract.SearchView;
import com.mivavel.ebook.mvp.model.entity.BookshelfData;
import com.mivavel.ebook.navigation.PreferenceKeys;
import com.mivavel.ebook.navigation.PrefsHelper;
import com.mivavel.ebook.presenter.SearchPresenter;
import com.mivavel.ebook.util.UserSettings;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RetrofitClientTest {

    @Test
    public void onlyErrorZeroSucceedsAndError101EndsTheSession() throws Exception {
        ApiServer server = StubServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            String token = StubServer.login("shelf-reader");
            Map<String, Object> calls = new HashMap<>();
            BookshelfPresenter presenter = new BookshelfPresenter(StubServer.view(BookshelfView.class, calls));

            presenter.loadBookshelf(token);
            StubServer.await(() -> calls.containsKey("showBookshelf"));
            // The newly made user's shelf holds 0 books; remove drops the key so the later check
            // can see that no second showBookshelf arrived.
            assertEquals(0, ((BookshelfData) calls.remove("showBookshelf")).getList().size());

            // Stores an expired token and uid 10001 as the logged-in session, so the failed
            // request has a session to clear.
            PrefsHelper.putString(app, "user_token", "expired");
            PrefsHelper.putString(app, PreferenceKeys.userUid, "10001");
            presenter.loadBookshelf("expired");
            // Waits until the token is emptied; by then the account is empty as well, and the view
            // received no shelf.
            StubServer.await(() -> UserSettings.getInstance().getUserToken().isEmpty());
            assertEquals("", UserSettings.getInstance().getAccount());
            assertFalse(calls.containsKey("showBookshelf"));
            // Ending the session starts LoginActivity, which shows up as the next activity started
            // on the application.
            assertEquals("com.mivavel.ebook.mvp.ui.activity.LoginActivity",
                    shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.stop();
        }
    }

    @Test
    public void commonParametersGoWithGetAndFormPost() throws Exception {
        List<String> received = Collections.synchronizedList(new ArrayList<>());
        HttpServer recorder = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        recorder.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // Reads the body to end of stream; a GET has none, so its raw query is what gets
            // recorded.
            for (int b; (b = in.read()) >= 0; ) {
                body.write(b);
            }
            String query = exchange.getRequestURI().getRawQuery();
            received.add(query != null ? query : body.toString("UTF-8"));
            // The reply gives error as the string "0" with empty data, which is enough for both
            // presenters' requests to complete.
            byte[] reply = "{\"error\":\"0\",\"msg\":\"\",\"data\":{}}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        recorder.start();
        try {
            ApiUrls.setBaseUrl("http://127.0.0.1:" + recorder.getAddress().getPort());
            // The model and channel are set before any request so that they appear among the
            // shared parameters as "Mi 9 SE+" and "play".
            ShadowBuild.setModel("Mi 9 SE+");
            PrefsHelper.putString(RuntimeEnvironment.getApplication(), PreferenceKeys.appChannel, "play");

            new SearchPresenter(StubServer.view(SearchView.class, new HashMap<>())).searchBooks("sword", 1);
            // Each request is awaited before the next is made, so received holds the search at
            // index 0 and the login at index 1.
            StubServer.await(() -> received.size() == 1);
            new LoginPresenter(StubServer.view(LoginView.class, new HashMap<>())).loginWithProvider("fb", "fb-token");
            StubServer.await(() -> received.size() == 2);

            List<Map<String, String>> requests = new ArrayList<>();
            for (String request : received) {
                Map<String, String> params = new HashMap<>();
                for (String pair : request.split("&")) {
                    // A limit of 2 keeps any "=" inside a value, and URL-decoding returns the
                    // model's spaces and plus sign as they were set.
                    String[] nameValue = pair.split("=", 2);
                    params.put(URLDecoder.decode(nameValue[0], "UTF-8"), URLDecoder.decode(nameValue[1], "UTF-8"));
                }
                assertEquals("0", params.get("link_source"));
                assertEquals("play", params.get("channel"));
                assertEquals("organic", params.get("adp"));
                assertEquals("Android", params.get("os"));
                assertEquals("Mi 9 SE+", params.get("model"));
                assertEquals("1.0", params.get("version"));
                // Exactly 12 parameters in each request: the shared ones checked above plus the
                // request's own fields, with nothing extra.
                assertEquals(12, params.size());
                requests.add(params);
            }
            assertEquals("sword", requests.get(0).get("keyword"));
            // The login is recognised by access_token, which carries the token passed to
            // loginWithProvider.
            assertEquals("fb-token", requests.get(1).get("access_token"));
        } finally {
            recorder.stop(0);
        }
    }
}
