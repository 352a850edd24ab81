/*
 * Stand-in for ShareSDK's Line platform (cn.sharesdk.line), which is not served here: only its name.
 */
package cn.sharesdk.line;

public final class Line {

    public static final String NAME = "Line";

    private Line() {
    }
}
