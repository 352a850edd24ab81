/*
 * Stand-in for ShareSDK's ShareSDK class (cn.sharesdk.framework), which is not served here.
 */
package cn.sharesdk.framework;

public class ShareSDK {

    private ShareSDK() {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
