/*
 * Classifies touches on a 3x3 grid of the view and classifies move deltas, returning ZONE_LEFT,
 * ZONE_RIGHT, ZONE_CENTER or 0. All the comparisons are strict, so points that fall exactly on a
 * grid line can return 0.
 */
package com.branenex.z.readerengine.pagerender;

public class TouchZones {
    public static final int ZONE_LEFT = 1;
    public static final int ZONE_RIGHT = 2;
    public static final int ZONE_CENTER = 3;

    /**
     * With w = 900 and h = 1800, the grid steps are 300 and 600. The centre is 300<x<600 with
     * 600<y<1200. RIGHT is x>600, or x>300 in the bottom band. LEFT is x<300, or the middle
     * column's top band. The point x=300, y=100 returns 0.
     */
    public static int zoneOf(float x, float y, int w, int h) {
        int sw = w / 3;
        int sh = h / 3;
        if (x > sw && x < 2 * sw && y > sh && y < 2 * sh) return ZONE_CENTER;
        if (x > 2 * sw || (x > sw && y > 2 * sh)) return ZONE_RIGHT;
        if (x < sw || (x > sw && x < 2 * sw && y < sh)) return ZONE_LEFT;
        return 0;
    }

    /**
     * Outside the centre cell, only y decides: below the first third is RIGHT, above it is LEFT,
     * and exactly y == h/3 is 0.
     */
    public static int horizontalZoneOf(float x, float y, int w, int h) {
        int sw = w / 3;
        int sh = h / 3;
        if (x > sw && x < 2 * sw && y > sh && y < 2 * sh) return ZONE_CENTER;
        if (y > sh) return ZONE_RIGHT;
        if (y < sh) return ZONE_LEFT;
        return 0;
    }

    public static int compare(float a, float b) {
        if (a > b) return ZONE_RIGHT;
        if (a < b) return ZONE_LEFT;
        return 0;
    }

    public static int dragDirection(float moveX, float moveY) {
        // A difference of more than 5 in either direction picks a side; anything within 5 returns
        // 0.
        if (moveX - moveY > 5) return ZONE_LEFT;
        if (moveY - moveX > 5) return ZONE_RIGHT;
        return 0;
    }

    /**
     * A move of more than 20 to the right is RIGHT, and more than 10 to the left is LEFT.
     * Otherwise, a touch past two-thirds of the screen width (integer division) with more than 10
     * of vertical movement counts as LEFT.
     */
    public static int detectSwipe(float x, float y, float downX, float downY, int screenW) {
        if (x - downX > 20) return ZONE_RIGHT;
        if (downX - x > 10) return ZONE_LEFT;
        if (x > screenW * 2 / 3 && Math.abs(y - downY) > 10) return ZONE_LEFT;
        return 0;
    }
}
