/*
 * Stand-in for Google Play services' GoogleSignInClient (com.google.android.gms.auth.api.signin),
 * which is not served here: sign-in is not rebuilt. getSignInIntent returns an Intent for
 * GoogleSignInStandInActivity that carries a local stand-in account (id "local-google-user",
 * e-mail only when the options asked for it); that activity returns the same Intent as an OK
 * result at once, and Auth.GoogleSignInApi reads the account back as a successful sign-in.
 * signOut has nothing to end.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

public class GoogleSignInClient {

    /** Name of the Intent extra holding the account; Auth reads the same name. */
    static final String ACCOUNT_EXTRA = "standInGoogleSignInAccount";

    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    public Intent getSignInIntent() {
        GoogleSignInAccount account = new GoogleSignInAccount("local-google-user",
                options.requestEmail ? "local-google-user@localhost" : null, "Local Google User");
        return new Intent(activity, GoogleSignInStandInActivity.class).putExtra(ACCOUNT_EXTRA, account);
    }

    public void signOut() {
    }
}
