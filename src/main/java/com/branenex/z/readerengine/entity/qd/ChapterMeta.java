/*
 * Plain holder for a chapter's name, page count and word count; each setter stores its value with
 * no checks, so counts may be any int.
 */
package com.branenex.z.readerengine.entity.qd;

public class ChapterMeta {

    private String name;

    private int pageCount;

    private int wordCount;

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    public int getWordCount() {
        return wordCount;
    }

}
