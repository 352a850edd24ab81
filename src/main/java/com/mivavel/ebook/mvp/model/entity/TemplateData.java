/*
 * Payload of both TemplateSource calls: a list title and one page of books.
 */
package com.mivavel.ebook.mvp.model.entity;

import java.util.List;

public class TemplateData {
    private String title;
    private List<Book> list;

    public String getTitle() {
        return title;
    }

    public List<Book> getList() {
        return list;
    }
}
