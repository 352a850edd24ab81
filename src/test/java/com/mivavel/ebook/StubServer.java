package com.mivavel.ebook;

import android.os.Looper;

import com.branenex.reader.components.chapter.ApiUrls;
import com.mivavel.ebook.api.remote.LoginRemote;
import com.mivavel.ebook.mvp.model.entity.LoginData;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The local API server from stubs/, with the app's base URL pointed at it; a wait that runs the
 * main looper while the app's requests come back; and a screen stand-in for a presenter.
 */
public class StubServer {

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
        LoginData.SnsUserBean user = new LoginRemote().login("fb", accessToken).blockingFirst().getData().getSns_user();
        return new LoginRemote().register(user.getUid(), user.getPassword(), "").blockingFirst().getData()
                .getToken().getToken();
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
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
