/*
 * Pairs a hint's text with an index; a page element with type 3 and a hint set counts as an image
 * with a hint.
 */
package com.branenex.z.readerengine.entity.qd;

public class PageHint {

    private String text;

    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
