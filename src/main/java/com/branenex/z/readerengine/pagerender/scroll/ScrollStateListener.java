package com.branenex.z.readerengine.pagerender.scroll;

/**
 * state 1: pulled down past the top, 2: pulled up past the bottom, 3: bouncing back. moveY is the
 * view's current offset: positive when pulled down, negative when pulled up, 0 once settled.
 */
public interface ScrollStateListener {

    void onScrollStateChanged(ScrollEvent event, int state, float moveY);
}
