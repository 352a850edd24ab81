/*
 * Server response data carrying a list of bookmarks under bookmark.
 */
package com.mivavel.ebook.mvp.model.entity;

import java.util.List;

public class BookmarkData {
    private List<BookmarkBean> bookmark;

    public List<BookmarkBean> getBookmark() {
        return bookmark;
    }
}
