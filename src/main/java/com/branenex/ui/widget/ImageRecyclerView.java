/*
 * RecyclerView that lets image views register to be told when scrolling stops, and that scales
 * vertical fling speed. Registering a view and calling setOnScrollListener both call
 * installScrollListener, which installs a single internal listener. That listener forwards every
 * callback to the user's listener and, on reaching SCROLL_STATE_IDLE, calls stop() on each
 * registered ImageScrollListener. ZImageView uses isScrolling to restrict loads to the memory
 * cache during a scroll and stop() to reload afterwards.
 */
package com.branenex.ui.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.util.ArrayList;

public class ImageRecyclerView extends RecyclerView {
    private ArrayList<ImageScrollListener> imageViews = new ArrayList<>();
    private double flingScale;
    private RecyclerView.OnScrollListener userScrollListener;
    private RecyclerView.OnScrollListener internalScrollListener;

    /**
     * Idempotent: the internal listener is created and installed only once, and later calls do
     * nothing.
     */
    public void installScrollListener() {
        if (internalScrollListener != null) {
        } else {
            this.internalScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (userScrollListener != null) {
                        userScrollListener.onScrolled(recyclerView, dx, dy);
                    }

                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (userScrollListener != null) {
                        userScrollListener.onScrollStateChanged(recyclerView, newState);
                    }

                    if (newState == SCROLL_STATE_IDLE) {
                        stopAllImages();
                    }

                }
            };
            // Calls the superclass directly because this class's setOnScrollListener only stores
            // the user's listener.
            super.setOnScrollListener(internalScrollListener);
        }
    }

    public void removeImageView(ImageScrollListener listener) {
        imageViews.remove(listener);
    }

    public boolean isScrolling() {
        return this.getScrollState() != SCROLL_STATE_IDLE;
    }

    public void stopAllImages() {
        for (ImageScrollListener listener : imageViews) {
            listener.stop();
        }
    }

    protected ImageRecyclerView() {
        super(null);
    }

    public ImageRecyclerView(Context context) {
        super(context);
    }

    public ImageRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean fling(int velocityX, int velocityY) {
        // Only the vertical velocity is scaled; for example, flingScale 0.5 turns a velocityY of
        // 4000 into 2000 while velocityX passes through unchanged.
        return super.fling(velocityX, (int) (flingScale * ((double) velocityY)));
    }

    public void setImageViewOnQDScrollListener(ImageScrollListener qdScrollListener) {
        // Duplicates are skipped, so a view that registers again, for example on each reattach, is
        // stopped only once per idle.
        if (!imageViews.contains(qdScrollListener)) {
            imageViews.add(qdScrollListener);
        }

        installScrollListener();
    }

    /**
     * Stores the user's listener instead of replacing the internal one, which calls it. Only one
     * user listener is kept, and a new call replaces the old one.
     */
    public void setOnScrollListener(OnScrollListener listener) {
        this.userScrollListener = listener;
        installScrollListener();
    }

    public void setflingScale(double flingScale) {
        this.flingScale = flingScale;

    }

    public interface ImageScrollListener {

        void stop();
    }
}
