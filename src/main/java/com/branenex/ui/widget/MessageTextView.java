/*
 * TextView subclass that passes each of its three constructors straight to TextView, so it can be
 * inflated from layouts or built in code like a plain TextView.
 */
package com.branenex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MessageTextView extends TextView {
    public MessageTextView(Context context) {
        super(context);
    }

    public MessageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(MessageTextView.OnMessageListener listener) {

    }

    public interface OnMessageListener {
    }
}
