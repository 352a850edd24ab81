/*
 * Dialog anchored to the screen bottom at full width that lists four share targets. Every target
 * view shares one click handler, which closes the dialog and passes the tapped view to the
 * listener. A null listener means a tap only closes the dialog.
 */
package com.mivavel.ebook.mvp.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.mivavel.ebook.R;

/**
 * Full-width bottom panel of share targets; a tap closes it and passes the tapped view, whose id
 * (llFacebook, llTwitter, llInstagram, llLine) names the target.
 */
public class SharePopup extends Dialog {
    private OnShareItemClickListener listener;

    public SharePopup(Activity activity) {
        super(activity, R.style.AlertDialogAnimStyle);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    public void setOnShareItemClickListener(OnShareItemClickListener l) {
        listener = l;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_popup);
        // One handler serves all four targets; the listener tells them apart by the view's id.
        View.OnClickListener click = v -> {
            dismiss();
            if (listener != null) {
                listener.onClickShareItem(v);
            }
        };
        findViewById(R.id.llFacebook).setOnClickListener(click);
        findViewById(R.id.llTwitter).setOnClickListener(click);
        findViewById(R.id.llInstagram).setOnClickListener(click);
        findViewById(R.id.llLine).setOnClickListener(click);
        // The window must be set up after setContentView in onCreate. Gravity and MATCH_PARENT
        // width are set here; otherwise the style's placement and width apply.
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }

    public interface OnShareItemClickListener {
        void onClickShareItem(View view);
    }
}
