/*
 * Keeps one lazily created instance whose constructor registers a single callback with the SDK's
 * LoginManager. That callback forwards each result to whichever LoginCallback was set last. The
 * login result reaches the SDK only through the CallbackManager, so the hosting activity has to
 * hand its onActivityResult to getCallbackManager(). Set the callback, then start the login.
 */
package com.mivavel.ebook.navigation;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Collections;

/**
 * Facebook login. login(LoginCallback) sets where the result goes; login(Activity) starts it. On
 * success the callback gets the Facebook access token, which the server's sign-in takes.
 */
public class FacebookManager {

    private static FacebookManager instance;

    private final CallbackManager callbackManager;
    /**
     * Replaced on each login(LoginCallback); results that arrive while it is null are dropped.
     */
    private LoginCallback loginCallback;

    public interface LoginCallback {
        void onCancel();

        void onError(String error);

        void onSuccess(String token);
    }

    private FacebookManager() {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                if (loginCallback != null) {
                    // Only the raw access-token string is passed on; the rest of the result is
                    // discarded.
                    loginCallback.onSuccess(loginResult.getAccessToken().getToken());
                }
            }

            @Override
            public void onCancel() {
                if (loginCallback != null) {
                    loginCallback.onCancel();
                }
            }

            @Override
            public void onError(FacebookException error) {
                if (loginCallback != null) {
                    loginCallback.onError(error.getMessage());
                }
            }
        });
    }

    /**
     * The first call creates the instance; every later caller gets the same one and its already
     * registered callback.
     */
    public static FacebookManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new FacebookManager();
        }
        return instance;
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    public void login(LoginCallback callback) {
        this.loginCallback = callback;
    }

    public void login(Activity activity) {
        // Asks only for the public_profile read permission.
        LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
    }

    public void logOut() {
        LoginManager.getInstance().logOut();
    }
}
