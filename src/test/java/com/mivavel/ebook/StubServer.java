package com.mivavel.ebook;

import android.content.Context;

import com.branenex.reader.components.chapter.ApiUrls;
import com.mivavel.ebook.api.remote.LoginRemote;
import com.mivavel.ebook.mvp.model.entity.LoginData;
import com.mivavel.ebook.navigation.PreferenceKeys;
import com.mivavel.ebook.navigation.PrefsHelper;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

import static org.junit.Assert.assertTrue;

/**
 * The local API server from stubs/, with the app's base URL pointed at it; a wait that runs the
 * main looper while the app's requests come back; and a screen stand-in for a presenter.
 */
public class StubServer {

    static {
        // The JDK's HTTP server reads these once, when its first server starts: it closes a
        // connection idle for 1 s (not 30 s), checking every 100 ms, so a test can wait that out.
        System.setProperty("sun.net.httpserver.idleInterval", "1");
        System.setProperty("sun.net.httpserver.clockTick", "100");
    }

    public static ApiServer start() throws Exception {
        ApiServer server = ApiServer.start(0);
        ApiUrls.setBaseUrl(server.baseUrl());
        return server;
    }

    /**
     * A user made through the server's two login steps (provider sign-in, then uid and password);
     * returns the session token.
     */
    public static String login(String accessToken) {
        return logIn(null, accessToken);
    }

    /** The same, with the session kept in context's settings as LoginActivity keeps it. */
    public static String logIn(Context context, String accessToken) {
        LoginData.SnsUserBean user = new LoginRemote().loginWithProvider("fb", accessToken).blockingFirst().getData().getSns_user();
        String token = new LoginRemote().loginWithPassword(user.getUid(), user.getPassword(), "").blockingFirst().getData()
                .getToken().getToken();
        if (context != null) {
            PrefsHelper.putString(context, PreferenceKeys.USER_UID, user.getUid());
            PrefsHelper.putString(context, "user_token", token);
        }
        return token;
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        assertTrue("timed out", AppRunner.idleUntil(condition, 10000));
    }

    /**
     * A view of the given contract that keeps each callback's name with its argument (or the name
     * itself when it has none), the way a screen would receive them.
     */
    public static <T> T view(Class<T> contract, Map<String, Object> calls) {
        return contract.cast(Proxy.newProxyInstance(contract.getClassLoader(), new Class<?>[]{contract},
                (proxy, method, args) -> {
                    calls.put(method.getName(), args == null ? method.getName() : args[0]);
                    return null;
                }));
    }
}
