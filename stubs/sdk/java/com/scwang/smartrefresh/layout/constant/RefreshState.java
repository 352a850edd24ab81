/*
 * Stand-in for SmartRefreshLayout's RefreshState, which is not served here: the states the
 * stand-in SmartRefreshLayout passes through and reports to its footer.
 */
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing,
    PullUpToLoad,
    ReleaseToLoad,
    Loading
}
