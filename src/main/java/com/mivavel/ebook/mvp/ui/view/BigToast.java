/*
 * Shows a centered toast built from a large custom layout. The view and its text view are static
 * and are inflated only on the first getInstance call, while every getInstance call wraps that
 * same view in a new Toast that show then uses.
 */
package com.mivavel.ebook.mvp.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mivavel.ebook.R;

/**
 * 自定义大号Toast
 */

public class BigToast {
    private static BigToast instance = null;

    private static Toast toast = null;

    private static View view = null;

    private static TextView textView = null;

    public static BigToast getInstance(Context context) {
        if (instance == null) {
            instance = new BigToast();
            view = LayoutInflater.from(context).inflate(R.layout.qk_toast_big, null);
            textView = view.findViewById(R.id.textView);
        }

        toast = new Toast(context);
        toast.setView(view);
        return instance;
    }

    public void show(CharSequence text) {
        if (toast != null) {
            textView.setText(text);
            // The negative y offset lifts the toast 200 pixels above the exact center.
            toast.setGravity(Gravity.CENTER, 0, -200);
            toast.show();
        }
    }

}
