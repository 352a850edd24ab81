/*
 * Stand-in for ShareSDK's Platform (cn.sharesdk.framework), which is not served here: share()
 * completes at once, as if the platform's app had posted it: before returning it calls onComplete
 * of the listener set on the platform. The share parameters are not kept.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {

    public static final int SHARE_WEBPAGE = 4;

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        if (listener != null) {
            // 9: ShareSDK's share action
            listener.onComplete(this, 9, new HashMap<String, Object>());
        }
    }

    public static class ShareParams {

        public void setUrl(String url) {
        }

        public void setHashtag(String hashtag) {
        }

        public void setShareType(int shareType) {
        }

        public void setText(String text) {
        }

        public void setImageUrl(String imageUrl) {
        }
    }
}
