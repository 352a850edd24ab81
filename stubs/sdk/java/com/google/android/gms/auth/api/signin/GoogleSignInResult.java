/*
 * Stand-in for Google Play services' GoogleSignInResult (com.google.android.gms.auth.api.signin),
 * which is not served here: a success exactly when it carries an account.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {

    private final GoogleSignInAccount account;

    public GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
