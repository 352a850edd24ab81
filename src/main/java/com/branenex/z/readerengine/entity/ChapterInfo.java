/*
 * Holds one chapter's laid-out state: a rich-text title, the pages built for it, and a flag
 * telling whether those pages are ready.
 */
package com.branenex.z.readerengine.entity;

import com.branenex.z.readerengine.entity.qd.ReaderPage;

import java.util.Vector;

public class ChapterInfo {

    private RichText title;

    /**
     * Starts as an empty vector; setPages swaps in the caller's vector itself, not a copy.
     */
    private Vector<ReaderPage> pages = new Vector<ReaderPage>();

    private boolean ready;

    public RichText getTitle() {
        return title;
    }

    public void setTitle(RichText title) {
        this.title = title;
    }

    public void setPosition(long position) {

    }

    public void setPages(Vector<ReaderPage> pages) {
        this.pages = pages;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public Vector<ReaderPage> getPages() {
        return pages;
    }

    public boolean isReady() {
        return ready;
    }
}
