/*
 * Holds a selected span of text with its start and end codes; ReaderPage.hitTest treats both ends
 * as included.
 */
package com.branenex.z.readerengine.entity.qd;

/**
 * 选中信息
 *
 */
public class Selection {
    private String text;

    private int start;

    private int end;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }


    public String getText() {
        return text;
    }


}
