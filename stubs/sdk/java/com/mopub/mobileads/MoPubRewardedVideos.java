/*
 * Stand-in for the MoPub SDK's MoPubRewardedVideos (com.mopub.mobileads), which is not served
 * here: the ad service is not rebuilt. A load succeeds at once; showing a loaded video reports it
 * started, completed with a MoPubReward and closed, all before returning, and uses the video up.
 * Showing one that was not loaded reports a playback error.
 */
package com.mopub.mobileads;

import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MoPubRewardedVideos {

    private static final Set<String> loaded = new HashSet<>();
    private static MoPubRewardedVideoListener listener;

    private MoPubRewardedVideos() {
    }

    public static void setRewardedVideoListener(MoPubRewardedVideoListener rewardedVideoListener) {
        listener = rewardedVideoListener;
    }

    public static void loadRewardedVideo(String adUnitId) {
        loaded.add(adUnitId);
        if (listener != null) {
            listener.onRewardedVideoLoadSuccess(adUnitId);
        }
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return loaded.contains(adUnitId);
    }

    public static void showRewardedVideo(String adUnitId) {
        MoPubRewardedVideoListener current = listener;
        if (!loaded.remove(adUnitId)) {
            if (current != null) {
                current.onRewardedVideoPlaybackError(adUnitId, MoPubErrorCode.VIDEO_NOT_AVAILABLE);
            }
            return;
        }
        if (current != null) {
            current.onRewardedVideoStarted(adUnitId);
            current.onRewardedVideoCompleted(Collections.singleton(adUnitId), new MoPubReward());
            current.onRewardedVideoClosed(adUnitId);
        }
    }
}
