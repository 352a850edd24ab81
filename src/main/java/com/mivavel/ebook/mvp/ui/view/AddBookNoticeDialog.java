/*
 * Shows a confirm/cancel notice dialog that is 80% as wide as the default display and tells an
 * optional listener which button was pressed. Each button first dismisses the dialog and then
 * calls the listener. Back press or a tap outside also cancels the dialog, but neither one calls
 * the listener.
 */
package com.mivavel.ebook.mvp.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;

import com.mivavel.ebook.R;

public class AddBookNoticeDialog extends Dialog {
    private final Display display;
    private AddBookNoticeListener listener;

    public AddBookNoticeDialog(Context context) {
        super(context, R.style.AlertDialogStyle);
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    public void setListener(AddBookNoticeListener l) {
        listener = l;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_book_notice);
        findViewById(R.id.cancel).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });
        findViewById(R.id.confirm).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        });
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The display is read when onCreate runs. For example, a 1080-pixel-wide display gives an
        // 864-pixel dialog, and the int cast drops any fraction.
        params.width = (int) (display.getWidth() * 0.8);
        getWindow().setAttributes(params);
    }

    public interface AddBookNoticeListener {
        void onConfirm();
        void onCancel();
    }
}
