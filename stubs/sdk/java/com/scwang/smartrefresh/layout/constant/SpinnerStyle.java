/*
 * Stand-in for SmartRefreshLayout's SpinnerStyle, which is not served here: the app names only
 * this value and the stand-in layout does not read it.
 */
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    MatchLayout
}
