/*
 * Stand-in for the MoPub SDK's AdapterHelper (com.mopub.nativeads), which is not served here:
 * getAdView builds a plain blank ad. It inflates the given ViewBinder's layout, or, when that
 * layout id is 0, the layout of the renderer that served the ad, sets the title and text views to
 * the placeholder "Ad" and the call-to-action view to "Learn more"; images and other views are
 * left as the layout has them.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdapterHelper {

    static final String PLACEHOLDER = "Ad";
    static final String CALL_TO_ACTION = "Learn more";

    private final Context context;

    public AdapterHelper(Context context, int start, int interval) {
        this.context = context;
    }

    public View getAdView(View convertView, ViewGroup parent, NativeAd nativeAd, ViewBinder viewBinder) {
        if (viewBinder != null && viewBinder.layoutId != 0) {
            return blankAdView(context, parent, viewBinder.layoutId, viewBinder.titleId, viewBinder.textId,
                    viewBinder.callToActionId);
        }
        return nativeAd.createAdView(context, parent);
    }

    /**
     * The layout (a plain "Ad" text view for id 0) with its title and text views reading "Ad" and
     * its call-to-action view "Learn more".
     */
    static View blankAdView(Context context, ViewGroup parent, int layoutId, int titleId, int textId,
                            int callToActionId) {
        if (layoutId == 0) {
            TextView view = new TextView(context);
            view.setText(PLACEHOLDER);
            return view;
        }
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        for (int id : new int[]{titleId, textId}) {
            View text = id != 0 ? view.findViewById(id) : null;
            if (text instanceof TextView) {
                ((TextView) text).setText(PLACEHOLDER);
            }
        }
        View button = callToActionId != 0 ? view.findViewById(callToActionId) : null;
        if (button instanceof TextView) {
            ((TextView) button).setText(CALL_TO_ACTION);
        }
        return view;
    }
}
