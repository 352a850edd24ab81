/*
 * Shows a toast built from a custom common layout, placed 340 pixels above the bottom. The view
 * and text view are static and are inflated once, on the first getInstance call, and every
 * getInstance call wraps them in a new Toast. Both show overloads therefore use the Toast made by
 * the most recent getInstance call.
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
 * 自定义通用Toast
 */

public class CommonToast {
    private static CommonToast instance = null;

    private static Toast toast = null;

    private static View view = null;

    private static TextView textView = null;

    public static CommonToast getInstance(Context context) {
        if (instance == null) {
            instance = new CommonToast();
            view = LayoutInflater.from(context).inflate(R.layout.qk_toast_common, null);
            textView = view.findViewById(R.id.textView);
        }

        toast = new Toast(context);
        toast.setView(view);
        toast.setGravity(Gravity.BOTTOM, 0, 340);
        return instance;
    }

    public void show(int id) {
        if (toast != null) {
            // This overload takes a string resource id, not literal text.
            textView.setText(id);
            toast.show();
        }
    }

    public void show(CharSequence text) {
        if (toast != null) {
            textView.setText(text);
            toast.show();
        }
    }

}
