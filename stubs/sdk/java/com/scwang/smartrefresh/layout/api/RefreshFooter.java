/*
 * Stand-in for SmartRefreshLayout's RefreshFooter interface, which is not served here: a child
 * view of SmartRefreshLayout that implements it is shown below the content while loading more.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {

    /** Switches the footer to or from its "no more data" look; returns whether it handled it. */
    boolean setNoMoreData(boolean noMoreData);
}
