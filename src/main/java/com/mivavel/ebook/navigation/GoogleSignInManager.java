package com.mivavel.ebook.navigation;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

/**
 * Google sign-in. The result comes back to the activity's onActivityResult under request code
 * 9001, where Auth.GoogleSignInApi reads the account from it.
 */
public class GoogleSignInManager {

    private static GoogleSignInManager instance;

    private final GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .build();

    public static GoogleSignInManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new GoogleSignInManager();
        }
        return instance;
    }

    public void signIn(Activity activity) {
        activity.startActivityForResult(GoogleSignIn.getClient(activity, options).getSignInIntent(), 9001);
    }

    public void signOut(Activity activity) {
        GoogleSignIn.getClient(activity, options).signOut();
    }
}
