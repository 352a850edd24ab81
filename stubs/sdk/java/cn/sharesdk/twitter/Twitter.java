/*
 * Stand-in for ShareSDK's Twitter platform (cn.sharesdk.twitter), which is not served here: only its name.
 */
package cn.sharesdk.twitter;

public final class Twitter {

    public static final String NAME = "Twitter";

    private Twitter() {
    }
}
