/*
 * A SmartRefresh footer that shows a loading message, or a no-more-data message after the refresh
 * layout calls setNoMoreData(true). onFinish and onStateChanged put the loading text back only
 * while noMoreData is false. setNoMoreData changes the text only when the flag actually changes.
 * The progress bar is hidden at construction and stays hidden in this code.
 */
package com.mivavel.ebook.mvp.ui.view;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivavel.ebook.R;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;

/**
 *  底部Loading状态
 */

public class LoadingFooterView extends InternalAbstract implements RefreshFooter {

    private TextView loadingText;
    private ProgressBar progressBar;
    /**
     * Once true, the text stays on noMoreString; the other callbacks leave it until setNoMoreData(false)
     * resets it.
     */
    protected boolean noMoreData = false;
    protected String noMoreString;
    protected String loadingString;
    public LoadingFooterView(Context context) {
       this(context, null);
    }

    public LoadingFooterView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // inflate attaches the layout to this view, so the findViewById calls below find its
        // children.
        inflate(context, R.layout.footer_load_layout, this);
        loadingText = findViewById(R.id.tv_loading);
        progressBar = findViewById(R.id.progressBar);
        loadingString = context.getString(R.string.str_loading);
        noMoreString = context.getString(R.string.str_nomore_data);
        loadingText.setText(loadingString);
        progressBar.setVisibility(GONE);
    }


    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        if (!noMoreData) loadingText.setText(loadingString);
        // The return value is the delay in milliseconds before the refresh layout finishes; 0
        // means no extra wait.
        return 0;
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        if (!noMoreData) loadingText.setText(loadingString);
    }


    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Only a real change rewrites the text; for example, two calls with true set it once.
        // Returning true tells the layout the footer handled the flag.
        if (this.noMoreData != noMoreData) {
            this.noMoreData = noMoreData;
            if (noMoreData) {
                loadingText.setText(noMoreString);
            } else {
                loadingText.setText(loadingString);
            }
        }
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Deprecated
    @Override
    public void setPrimaryColors(@ColorInt int... colors) {
        SpinnerStyle style = SpinnerStyle.MatchLayout;
    }
}
