/*
 * Stand-in for the MoPub SDK's MoPubReward (com.mopub.common), which is not served here: the app
 * only receives it, so it carries nothing.
 */
package com.mopub.common;

public class MoPubReward {
}
