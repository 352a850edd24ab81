/*
 * Stand-in for Google Play services' GoogleSignInAccount (com.google.android.gms.auth.api.signin),
 * which is not served here: the stand-in sign-in's local account. Serializable so it can ride in
 * an Intent.
 */
package com.google.android.gms.auth.api.signin;

import java.io.Serializable;

public class GoogleSignInAccount implements Serializable {

    private final String id;
    private final String email;
    private final String displayName;

    public GoogleSignInAccount(String id, String email, String displayName) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }
}
