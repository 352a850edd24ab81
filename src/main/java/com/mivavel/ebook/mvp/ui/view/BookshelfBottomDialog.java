/*
 * Builds a full-width panel pinned to the bottom-left of the screen, whose one button shows a
 * count through a format string and notifies an OnRemoveBookListener. The layout is inflated in
 * the constructor, so setCount and the click handler work before show. The window is not
 * touch-modal, so touches outside the panel reach the window behind it.
 */
package com.mivavel.ebook.mvp.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivavel.ebook.R;

public class BookshelfBottomDialog extends Dialog {
    private final Context context;
    private OnRemoveBookListener listener;
    private TextView removeBookView;
    private Display display;

    public BookshelfBottomDialog(Context context) {
        super(context, R.style.AlertDialogAnimStyle);
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        initView();
    }

    private void initRemoveButton() {
        removeBookView = findViewById(R.id.llRemoveBook);
        // Fills the label with zero before any caller supplies a count.
        setCount(0);
        removeBookView.setOnClickListener(v -> {
            if (listener != null ) {
                listener.onRemoveBook();
            }
        });
    }

    private void initView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        View view = LayoutInflater.from(context).inflate(R.layout.bookshelf_bottom_view, null);
        setContentView(view);
        initRemoveButton();
        // Bottom-left gravity with x and y of 0 puts the window flush against the corner, and the
        // width matches the full display width.
        getWindow().setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = display.getWidth();
        params.x = 0;
        params.y = 0;
        getWindow().setAttributes(params);
    }

    public void setCount(int count) {
        // The guard covers calls made before initRemoveButton has found the view, and count is the
        // only format argument given to the resource string.
        if (removeBookView != null) {
            removeBookView.setText(String.format(context.getString(R.string.str_remove_bookshelf), count));
        }
    }

    public void setListener(OnRemoveBookListener l) {
        listener = l;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public interface OnRemoveBookListener {
        void onRemoveBook();
    }
}
