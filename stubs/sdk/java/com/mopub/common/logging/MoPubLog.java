/*
 * Stand-in for the MoPub SDK's MoPubLog (com.mopub.common.logging), which is not served here: only
 * the log level the app names.
 */
package com.mopub.common.logging;

public class MoPubLog {

    private MoPubLog() {
    }

    public enum LogLevel {
        DEBUG
    }
}
