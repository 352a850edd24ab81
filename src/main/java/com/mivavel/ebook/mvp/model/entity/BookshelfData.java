/*
 * Payload of BookshelfSource.getBookshelf: the shelf's books, read from list.
 */
package com.mivavel.ebook.mvp.model.entity;

import java.util.List;

public class BookshelfData {
    private List<Book> list;

    public List<Book> getList() {
        return list;
    }
}
