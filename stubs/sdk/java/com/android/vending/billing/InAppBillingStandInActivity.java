/*
 * Part of the stand-in for Google Play billing, which can't be had here; the real Play Store has
 * no class of this name. It plays Play's purchase screen for a buy flow a test made paid: it
 * returns the Intent it was started with (carrying the purchase) as an OK result and closes at
 * once. It must be declared in the manifest.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.os.Bundle;

public class InAppBillingStandInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, getIntent());
        finish();
    }
}
