/*
 * A loading dialog with two uses. showLoading and hideLoading check isShowing, so repeated calls
 * change nothing. showAutoDismiss shows the dialog, then after 800 ms on the main thread dismisses
 * it and passes resultCode to the listener.
 */
package com.mivavel.ebook.mvp.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.mivavel.ebook.R;

public class LoadingDialog extends Dialog {
    private int resultCode;
    private OnFinishListener listener;
    private Handler handler;
    public LoadingDialog(Context context) {
        super(context, R.style.AlertDialogStyle);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        handler = new Handler(Looper.getMainLooper());
    }

    public void showAutoDismiss() {
        if (!isShowing()) {
            show();
            // Clears any earlier pending callbacks on this handler before scheduling, so only one
            // timed dismissal is queued.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs even if the dialog was hidden by other means, and the listener is still
                    // called.
                    dismiss();
                    if (listener != null) {
                        listener.onFinish(resultCode);
                    }
                }
            }, 800);
        }
    }

    /**
     * Show and hide calls that are safe to repeat.
     */
    public void showLoading() {
        if (!isShowing()) {
            show();
        }
    }

    public void hideLoading() {
        if (isShowing()) {
            dismiss();
        }
    }

    public void setListener(OnFinishListener l) {
        listener = l;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_loading_view);
    }

    public interface  OnFinishListener{
        void onFinish(int result);
    }

}
