/*
 * Shows an ad view that another screen placed in the static cachedAdView, and closes when the root
 * layout is tapped. Transitions are turned off on close and on pause. onDestroy detaches the view,
 * clears both static ad references and posts a LongPayload event to ReaderEventBus.
 */
package com.mivavel.ebook.mvp.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.branenex.z.components.payload.LongPayload;
import com.branenex.z.core.util.ReaderEventBus;
import com.branenex.z.core.log.Logger;
import com.mivavel.ebook.R;

public class NativeAdActivity extends Activity {

    private LinearLayout parentView;
    /**
     * Set by another class before this activity starts; if it is null, the screen opens empty.
     */
    public static View cachedAdView;


    private void sendAdEvent() {
        try {
            LongPayload payload = new LongPayload(122);
            ReaderEventBus.getInstance().post(payload);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_ad);
        parentView = findViewById(R.id.parent_view);

        findViewById(R.id.rootLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overridePendingTransition(0, 0);
                finish();
            }
        });
        // The cached view must not already have a parent, or addView throws.
        if (cachedAdView != null) {
            parentView.addView(cachedAdView);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (parentView != null) {
            parentView.removeAllViews();
            parentView = null;
        }

        //adView clean, clean cache
        if (cachedAdView != null) {
            // Also clears BookReaderActivity's static ad reference, so neither class holds the
            // view after this screen closes.
            cachedAdView = null;
            BookReaderActivity.sAdView = null;
        }

        sendAdEvent();
    }

    @Override
    protected void onPause() {
        overridePendingTransition(0, 0);
        super.onPause();
    }
}
