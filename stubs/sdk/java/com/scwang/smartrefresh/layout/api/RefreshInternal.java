/*
 * Stand-in for SmartRefreshLayout's RefreshInternal interface, which is not served here: the
 * callbacks a refresh container gives to the header or footer view it hosts.
 */
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshInternal {

    void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState);

    /** Called when a refresh or load-more starts, with the view's height and the drag limit. */
    void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight);

    /** Called when the refresh or load-more ends; the returned delay (ms) is not used here. */
    int onFinish(@NonNull RefreshLayout refreshLayout, boolean success);

    void setPrimaryColors(@ColorInt int... colors);
}
