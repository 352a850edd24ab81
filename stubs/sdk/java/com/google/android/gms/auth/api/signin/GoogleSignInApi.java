/*
 * Stand-in for Google Play services' GoogleSignInApi (com.google.android.gms.auth.api.signin),
 * which is not served here; Auth.GoogleSignInApi implements it.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public interface GoogleSignInApi {

    GoogleSignInResult getSignInResultFromIntent(Intent data);
}
