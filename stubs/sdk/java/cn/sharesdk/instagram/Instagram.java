/*
 * Stand-in for ShareSDK's Instagram platform (cn.sharesdk.instagram), which is not served here: only its name.
 */
package cn.sharesdk.instagram;

public final class Instagram {

    public static final String NAME = "Instagram";

    private Instagram() {
    }
}
