/*
 * Stand-in for the MoPub SDK's MoPubErrorCode (com.mopub.mobileads), which is not served here:
 * the only error the stand-in reports is showing a rewarded video that was not loaded.
 */
package com.mopub.mobileads;

public enum MoPubErrorCode {
    VIDEO_NOT_AVAILABLE
}
