/*
 * Mutable holder for one line's layout: its top, center and bottom y values, an array of
 * positions, an array of rectangles, and the line's first and last rectangles. getLineLeft and
 * getLineRight derive the line's horizontal extent from those two rectangles.
 */
package com.branenex.z.components.entity;

import android.graphics.Rect;

public class ZLinePosItem {

    private int         lineTop;
    private int         lineCenterY;
    private int         lineBottom;
    private int         lineStartRectIndex;

    /**
     * Arrays are stored and returned as the same objects, so changes made through a getter reach
     * this item.
     */
    private float       pos[];

    private Rect        rects[];
    private Rect        lineStartRect;
    private Rect        lineEndRect;


    public int getLineBottom() {
        return lineBottom;
    }

    public int getLineCenterY() {
        return lineCenterY;
    }

    public Rect getLineEndRect() {
        return lineEndRect;
    }

    /**
     * Returns 0 while no start rect is set. With a start rect of (5, 10, 20, 30), it returns 5.
     */
    public int getLineLeft() {
        return lineStartRect == null ? 0 : lineStartRect.left;
    }

    /**
     * Returns 0 while no end rect is set; otherwise it returns that rect's right edge.
     */
    public int getLineRight() {
        return lineEndRect == null ? 0 : lineEndRect.right;
    }

    public Rect getLineStartRect() {
        return lineStartRect;
    }

    public int getLineStartRectIndex() {
        return lineStartRectIndex;
    }

    public int getLineTop() {
        return lineTop;
    }

    public float[] getPos() {
        return pos;
    }

    public Rect[] getRects() {
        return rects;
    }

    public void setLineBottom(int lineBottom) {
        this.lineBottom = lineBottom;
    }

    public void setLineCenterY(int lineCenterY) {
        this.lineCenterY = lineCenterY;
    }

    public void setLineEndRect(Rect lineEndRect) {
        this.lineEndRect = lineEndRect;
    }

    public void setLineStartRect(Rect lineStartRect) {
        this.lineStartRect = lineStartRect;
    }

    public void setLineStartRectIndex(int lineStartRectIndex) {
        this.lineStartRectIndex = lineStartRectIndex;
    }

    public void setLineTop(int lineTop) {
        this.lineTop = lineTop;
    }

    public void setPos(float[] pos) {
        this.pos = pos;
    }

    public void setRects(Rect[] rects) {
        this.rects = rects;
    }


}
