/*
 * Describes one ranking block: the Book entries it lists, a MoreBean and the two strings s_title
 * and s_type, held as plain mutable fields and handed back by reference.
 */
package com.mivavel.ebook.mvp.model.entity;

import java.io.Serializable;
import java.util.List;

public class CateRankBean implements Serializable {
    private List<Book> list;
    private MoreBean more;
    /**
     * s_title and s_type are kept as raw strings; nothing here checks or parses them.
     */
    private String s_title;
    private String s_type;

    public List<Book> getList () {
        return list;
    }

    public MoreBean getMore () {
        return more;
    }

    public String getS_title () {
        return s_title;
    }

    public String getS_type () {
        return s_type;
    }

    public void setList (List<Book> list) {
        this.list = list;
    }

    public void setMore (MoreBean more) {
        this.more = more;
    }

    public void setS_title (String s_title) {
        this.s_title = s_title;
    }

    public void setS_type (String s_type) {
        this.s_type = s_type;
    }
}
