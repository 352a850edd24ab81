/*
 * A RelativeLayout that inflates an image and a notice text into itself from any of its three
 * constructors, so callers can swap the image and the message. Each setter does nothing if its
 * view was not found in the inflated layout.
 */
package com.mivavel.ebook.mvp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivavel.ebook.R;

/**
 * 错误页面View
 */

public class ErrorEmptyView extends RelativeLayout {

    private ImageView imageView;
    private TextView noticeText;

    public ErrorEmptyView(Context context) {
        super(context);
        initView(context);
    }

    public ErrorEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ErrorEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.error_empty_layout, this, true);
        imageView = (ImageView) findViewById(R.id.image);
        noticeText = (TextView) findViewById(R.id.noticeText);
    }

    public void setImageViewResource(int resId) {
        if (imageView != null) {
            // The resource is set as the image view's background, not its source, so it is
            // stretched to the view's bounds.
            imageView.setBackgroundResource(resId);
        }
    }

    public void setNoticeText(int res) {
        if (noticeText != null) {
            // This overload takes a string resource id, not literal text.
            noticeText.setText(res);
        }
    }

    public void setNoticeText(String text) {
        if (noticeText != null) {
            noticeText.setText(text);
        }
    }

}
