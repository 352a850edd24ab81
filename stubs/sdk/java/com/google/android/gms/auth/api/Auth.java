/*
 * Stand-in for Google Play services' Auth (com.google.android.gms.auth.api), which is not served
 * here: sign-in is not rebuilt. GoogleSignInApi reads back the stand-in account that
 * GoogleSignInClient.getSignInIntent put in its Intent; an Intent without one (or null) reads as
 * a failed sign-in.
 */
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

public final class Auth {

    public static final GoogleSignInApi GoogleSignInApi = data -> {
        // Same extra name as GoogleSignInClient.ACCOUNT_EXTRA.
        Object account = data == null ? null : data.getSerializableExtra("standInGoogleSignInAccount");
        return new GoogleSignInResult(account instanceof GoogleSignInAccount ? (GoogleSignInAccount) account : null);
    };

    private Auth() {
    }
}
