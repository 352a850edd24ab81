/*
 * Stand-in for ImmersionBar's BarHide (com.gyf.immersionbar), which is not served here: the app
 * only hides the status bar.
 */
package com.gyf.immersionbar;

public enum BarHide {
    FLAG_HIDE_STATUS_BAR
}
