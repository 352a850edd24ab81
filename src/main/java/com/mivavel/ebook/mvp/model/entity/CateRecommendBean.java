/*
 * One section of recommended books as the server sends it: a heading, a layout number and the
 * books shown under it.
 */
package com.mivavel.ebook.mvp.model.entity;

import java.util.List;

/**
 * style picks the section's book layout (BookListSection).
 */
public class CateRecommendBean {
    private String title;
    private int style;
    private List<Book> books;

    public String getTitle() {
        return title;
    }

    public int getStyle() {
        return style;
    }

    public List<Book> getBooks() {
        return books;
    }
}
