/*
 * Holds one recommendation block: an int rec_id, a title and a list of Book entries kept by
 * reference. It is Serializable, so the elements of a non-null list must be serializable when the
 * bean is written.
 */
package com.mivavel.ebook.mvp.model.entity;

import java.io.Serializable;
import java.util.List;

public class RecommendBean implements Serializable {
    private List<Book> list;
    private int rec_id;
    private String title;

    public List<Book> getList () {
        return list;
    }

    public int getRec_id () {
        return rec_id;
    }

    public String getTitle () {
        return title;
    }

    public void setList (List<Book> list) {
        this.list = list;
    }

    public void setRec_id (int rec_id) {
        this.rec_id = rec_id;
    }

    public void setTitle (String title) {
        this.title = title;
    }
}
