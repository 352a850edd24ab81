/*
 * Part of the stand-in for Google sign-in, which is not served here; the real SDK has no class of
 * this name. It plays the sign-in screen: it returns the Intent it was started with (carrying the
 * stand-in account) as an OK result and closes at once. It must be declared in the manifest.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.os.Bundle;

public class GoogleSignInStandInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, getIntent());
        finish();
    }
}
