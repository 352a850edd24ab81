/*
 * Stand-in for ShareSDK's Facebook platform (cn.sharesdk.facebook), which is not served here: only its name.
 */
package cn.sharesdk.facebook;

public final class Facebook {

    public static final String NAME = "Facebook";

    private Facebook() {
    }
}
