/*
 * Stand-in for the Alibaba feedback SDK's FeedbackAPI (com.alibaba.sdk.android.feedback.impl),
 * which is not served here: there is no feedback service, so opening it does nothing.
 */
package com.alibaba.sdk.android.feedback.impl;

public class FeedbackAPI {

    private FeedbackAPI() {
    }

    public static void openFeedbackActivity() {
    }
}
