/*
 * Stand-in for Umeng analytics' MobclickAgent (com.umeng.analytics), which is not served here:
 * events are neither sent nor recorded.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
    }
}
