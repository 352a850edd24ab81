/*
 * Keeps a page's character positions and its bounding rectangle.
 */
package com.branenex.z.readerengine.entity.qd;

import android.graphics.Rect;

/**
 * page layout.
 *
 */
public class PageLayout {

    private float[] charPositions;// page line char's positions.

    private Rect bounds;

    public int getLeft() {
        // With no bounds set yet, the left edge reads as 0 instead of throwing.
        return bounds == null ? 0 : bounds.left;
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    public float[] getCharPositions() {
        return charPositions;
    }

    /**
     * Stores the caller's array itself, so later changes to that array show through
     * getCharPositions.
     */
    public void setCharPositions(float[] charPositions) {
        this.charPositions = charPositions;
    }

    public void setRects(Rect[] rects) {
    }

    public void setTopPad(int topPad) {

    }

    public void setBottomPad(int bottomPad) {

    }

    public void setLineGap(int lineGap) {

    }

    public void setMargin(int margin) {

    }

    public void setClipRect(Rect clipRect) {

    }

}
