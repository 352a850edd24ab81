/*
 * Search-history row used by SearchHistory, whose getRecent sorts by id descending, so the highest
 * id is the newest text.
 */
package com.mivavel.ebook.mvp.model.entity;

/**
 * One search text kept in the SEARCH_RECORD table (SearchRecordDao).
 */
public class SearchRecord {
    /**
     * A Long rather than a long, so a record can be built with its id left null.
     */
    private Long id;
    private String content;

    public SearchRecord() {
    }

    public SearchRecord(Long id, String content) {
        this.id = id;
        this.content = content;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
