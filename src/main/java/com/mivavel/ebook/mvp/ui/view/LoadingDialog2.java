package com.mivavel.ebook.mvp.ui.view;

import android.content.Context;

/**
 * The loading dialog under the name PurchasePresenter uses.
 */
public class LoadingDialog2 extends LoadingDialog {

    public LoadingDialog2(Context context) {
        super(context);
    }
}
