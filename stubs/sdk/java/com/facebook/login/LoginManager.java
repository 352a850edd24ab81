/*
 * Stand-in for the Facebook SDK's LoginManager (com.facebook.login), which is not served here:
 * sign-in is not rebuilt. logInWithReadPermissions "logs in" at once: before returning it calls
 * the registered callback's onSuccess with a local stand-in token "local-fb-token-<n>" (n counts
 * the logins in this process) for the user "local-fb-user". logOut has nothing to end.
 */
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {

    private static final LoginManager instance = new LoginManager();

    private FacebookCallback<LoginResult> callback;
    private int logins;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logins++;
        AccessToken token = new AccessToken("local-fb-token-" + logins, "local-fb-user");
        if (callback != null) {
            callback.onSuccess(new LoginResult(token));
        }
    }

    public void logOut() {
    }
}
