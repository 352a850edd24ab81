/*
 * Mutable holder of the rectangles and indices for one mark line. It keeps a list of line
 * rectangles, the first and last line rectangles, rectangles for a note touch area and for start
 * and end indicators, and a page index with start and end indices. Every member is a plain getter
 * or setter with no checks, so keeping the rectangles and indices consistent is up to the caller.
 */
package com.branenex.z.components.entity;

import android.graphics.Rect;

import java.util.ArrayList;

public class MarkLineRectItem {
    /**
     * Starts as an empty list, so getMarkLineRectList stays non-null unless a setter passes null.
     * The getter and setter hand over the list itself, so changes made through either are seen by
     * the holder.
     */
    private ArrayList<Rect> markLineRectList = new ArrayList<>();
    private Rect markLineStartRect, markLineEndRect;
    private Rect markNoteTouchRect, markLineStartIndicatorRect, markLineEndIndicatorRect;
    /**
     * These default to 0 until set, and the Rect fields above default to null.
     */
    private int bookPageIndex, startIndex, endIndex;

    public int getBookPageIndex() {
        return bookPageIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public Rect getMarkLineEndIndicatorRect() {
        return markLineEndIndicatorRect;
    }

    public Rect getMarkLineEndRect() {
        return markLineEndRect;
    }

    public ArrayList<Rect> getMarkLineRectList() {
        return markLineRectList;
    }

    public Rect getMarkLineStartIndicatorRect() {
        return markLineStartIndicatorRect;
    }

    public Rect getMarkLineStartRect() {
        return markLineStartRect;
    }

    public Rect getMarkNoteTouchRect() {
        return markNoteTouchRect;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setBookPageIndex(int bookPageIndex) {
        this.bookPageIndex = bookPageIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public void setMarkLineEndIndicatorRect(Rect markLineEndIndicatorRect) {
        this.markLineEndIndicatorRect = markLineEndIndicatorRect;
    }

    public void setMarkLineEndRect(Rect markLineEndRect) {
        this.markLineEndRect = markLineEndRect;
    }

    public void setMarkLineRectList(ArrayList<Rect> markLineRectList) {
        this.markLineRectList = markLineRectList;
    }

    public void setMarkLineStartIndicatorRect(Rect markLineStartIndicatorRect) {
        this.markLineStartIndicatorRect = markLineStartIndicatorRect;
    }

    public void setMarkLineStartRect(Rect markLineStartRect) {
        this.markLineStartRect = markLineStartRect;
    }

    public void setMarkNoteTouchRect(Rect markNoteTouchRect) {
        this.markNoteTouchRect = markNoteTouchRect;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }
}
