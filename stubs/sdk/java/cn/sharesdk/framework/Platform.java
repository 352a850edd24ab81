/*
 * Stand-in for ShareSDK's Platform (cn.sharesdk.framework), which is not served here: no sharing
 * app is installed, so share() throws an IllegalStateException saying the platform's app is not
 * installed, and the listener is never called. The share parameters are not kept.
 */
package cn.sharesdk.framework;

public class Platform {

    public static final int SHARE_WEBPAGE = 4;

    private final String name;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
    }

    public void share(ShareParams params) {
        throw new IllegalStateException(name + " client is not installed");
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
