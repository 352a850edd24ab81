/*
 * Stand-in for the MoPub SDK's FacebookAdRenderer (com.mopub.nativeads), which is not served
 * here: it builds the blank ad from its binder's layout. The binder keeps only the layout, title,
 * text and call-to-action ids; the other ids are accepted and not kept.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class FacebookAdRenderer implements MoPubAdRenderer {

    private final FacebookViewBinder binder;

    public FacebookAdRenderer(FacebookViewBinder viewBinder) {
        binder = viewBinder;
    }

    @Override
    public View createAdView(Context context, ViewGroup parent) {
        return AdapterHelper.blankAdView(context, parent, binder.layoutId, binder.titleId, binder.textId,
                binder.callToActionId);
    }

    public static class FacebookViewBinder {

        final int layoutId;
        final int titleId;
        final int textId;
        final int callToActionId;

        private FacebookViewBinder(Builder builder) {
            layoutId = builder.layoutId;
            titleId = builder.titleId;
            textId = builder.textId;
            callToActionId = builder.callToActionId;
        }

        public static class Builder {

            private final int layoutId;
            private int titleId;
            private int textId;
            private int callToActionId;

            public Builder(int layoutId) {
                this.layoutId = layoutId;
            }

            public Builder titleId(int titleId) {
                this.titleId = titleId;
                return this;
            }

            public Builder textId(int textId) {
                this.textId = textId;
                return this;
            }

            /**
             * Media, icon and AdChoices ids are dropped here. The real binder keeps them, and the
             * real renderer places Facebook's media view, icon and AdChoices view in them, so here
             * those views stay as the layout has them.
             */
            public Builder mediaViewId(int mediaViewId) {
                return this;
            }

            public Builder adIconViewId(int adIconViewId) {
                return this;
            }

            public Builder callToActionId(int callToActionId) {
                this.callToActionId = callToActionId;
                return this;
            }

            public Builder adChoicesRelativeLayoutId(int adChoicesRelativeLayoutId) {
                return this;
            }

            public FacebookViewBinder build() {
                return new FacebookViewBinder(this);
            }
        }
    }
}
