/*
 * Shows a full-width dialog at the bottom of the screen for editing one text value. Type "1" edits
 * the nickname with a 50-character limit, and any other type edits the signature with a
 * 140-character limit. onCreate finds the views, wires the buttons, sizes the window and only then
 * calls initView, which needs those views. A "length/max" counter follows each edit through
 * afterTextChanged. The keyboard opens shortly after the dialog shows and closes on cancel or on a
 * successful submit.
 */
package com.mivavel.ebook.mvp.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.mivavel.ebook.R;
import com.mivavel.ebook.navigation.KeyboardUtils;

/**
 * 编辑用户输入对话框
 */

public class EditUserDialog extends Dialog implements TextWatcher {
    private final Activity activity;
    private final Display display;
    private final String type;
    private final String content;
    private int  maxLength;
    private EditText editText;
    private TextView wordCountView;
    private TextView titleView;
    private OnEditConfirmListener listener;

    public EditUserDialog(Activity activity, String type, String content) {
        super(activity, R.style.AlertDialogStyle);
        this.activity = activity;
        WindowManager windowManager = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        setCancelable(true);
        // Back press can cancel the dialog, but a tap outside does not close it.
        setCanceledOnTouchOutside(false);
        this.type = type;
        this.content = content;
    }

    private void initView(){
        // TextUtils.equals accepts null, so a null type falls to the signature branch.
        if (TextUtils.equals(type,"1")){
            titleView.setText(R.string.str_nick_name);
            editText.setHint(R.string.str_nick_name);
            maxLength = 50;
        }else{
            titleView.setText(R.string.str_user_signature);
            editText.setHint(R.string.str_user_signature);
            maxLength = 140;
        }
        // The filter is set before setText, so prefilled content is also cut to the limit.
        InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
        editText.setFilters(filters);
        editText.setText(content);
        if (!TextUtils.isEmpty(content)){
            int length = editText.getText().length();
            wordCountView.setText(length+"/"+maxLength);
            // Puts the cursor after the prefilled text. For example, "Alice" shows 5/50 with the
            // cursor at the end.
            editText.setSelection(length);
        } else{
            wordCountView.setText("0/"+maxLength);
        }
        // The watcher is added after setText, so the prefill does not trigger it; the counter was
        // already set above.
        editText.addTextChangedListener(this);
    }

    public void setListener(OnEditConfirmListener l) {
        listener = l;
    }

    @Override
    public void afterTextChanged(Editable s) {
        int length = s.toString().length();
        wordCountView.setText(length+"/"+maxLength);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //no-op
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_user_dialog);
        editText = findViewById(R.id.etEditContent);
        wordCountView = findViewById(R.id.wordCount);
        titleView = findViewById(R.id.title);
        findViewById(R.id.cancel).setOnClickListener(v -> {
            KeyboardUtils.hideKeyboard(activity, editText);
            dismiss();
        });
        findViewById(R.id.submit).setOnClickListener(v -> {
            if (listener != null) {
                String value = editText.getText().toString();
                // Empty text leaves the dialog open and reports nothing. Without a listener,
                // submit does nothing at all.
                if (!TextUtils.isEmpty(value)) {
                    KeyboardUtils.hideKeyboard(activity, editText);
                    dismiss();
                    listener.onConfirm(type, value);
                }
            }

        });
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Focus and the keyboard are requested 50 ms after the show callback, through a
                // Handler bound to the looper of the thread that ran onCreate.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        editText.requestFocus();
                        KeyboardUtils.showKeyboard(activity, editText);
                    }
                }, 50);
            }
        });
        // Full display width together with bottom gravity docks the dialog along the bottom edge
        // of the screen.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = display.getWidth();
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
        initView();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //no-op
    }

    public interface OnEditConfirmListener {
        void onConfirm(String type, String content);
    }
}
