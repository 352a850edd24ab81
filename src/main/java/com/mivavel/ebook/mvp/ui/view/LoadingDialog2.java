package com.mivavel.ebook.mvp.ui.view;

import android.content.Context;

/**
 * The loading dialog with show and hide calls that are safe to repeat.
 */
public class LoadingDialog2 extends LoadingDialog {

    public LoadingDialog2(Context context) {
        super(context);
    }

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
}
