/*
 * Dialog that can be cancelled by back or an outside tap; tapping its single notice view closes it
 * and reports the tapped id to the listener.
 */
package com.mivavel.ebook.mvp.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.mivavel.ebook.R;

/**
 * Notice between reader pages that an ad follows; tapping it passes the tapped view's id on.
 */
public class NativeAdDialog extends Dialog {
    private OnAdClickListener listener;

    public NativeAdDialog(Activity activity) {
        super(activity, R.style.AlertDialogStyle);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    public void setOnAdClickListener(OnAdClickListener l) {
        listener = l;
    }

    /**
     * Calling this while the dialog is already up does nothing, so repeated page turns do not
     * stack dialogs.
     */
    public void showDialog() {
        if (!isShowing()) {
            show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.native_ad_dialog);
        findViewById(R.id.adNotice).setOnClickListener(v -> {
            // Dismissing first means the listener acts with the dialog already closing; which is
            // always R.id.adNotice, the only view given this click handler.
            dismiss();
            if (listener != null) {
                listener.onAdClick(v.getId());
            }
        });
    }

    public interface OnAdClickListener {
        void onAdClick(int which);
    }
}
