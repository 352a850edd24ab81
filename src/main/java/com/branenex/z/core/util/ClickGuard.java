package com.branenex.z.core.util;

/**
 * Drops taps that follow the previous one too quickly.
 */
public class ClickGuard {

    private static final long INTERVAL = 500;
    private static long lastClickTime;

    /**
     * True when the previous unblocked call was less than 500 ms ago.
     */
    public static synchronized boolean shouldBlock() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
