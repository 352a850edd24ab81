package com.mivavel.ebook.mvp.ui.view;

import android.content.Context;

/**
 * The loading dialog for list screens' first load.
 */
public class LoadingDialog3 extends LoadingDialog {

    public LoadingDialog3(Context context) {
        super(context);
    }

    public void showDialog() {
        if (!isShowing()) {
            show();
        }
    }

    public void dismissDialog() {
        if (isShowing()) {
            dismiss();
        }
    }
}
