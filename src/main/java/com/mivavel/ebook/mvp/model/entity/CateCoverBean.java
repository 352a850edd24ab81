/*
 * Groups a named category section: an id, a display name, the list of Book entries in it and a
 * MoreBean, all stored exactly as the setters receive them.
 */
package com.mivavel.ebook.mvp.model.entity;

import java.util.List;

public class CateCoverBean {
    private String cate_id;
    private String cname;
    /**
     * The list reference is stored and returned as is, so a change made through it by one holder
     * is seen by every other; it stays null until set.
     */
    private List<Book> list;
    private MoreBean more;

    public String getCate_id () {
        return cate_id;
    }

    public String getCname () {
        return cname;
    }

    public List<Book> getList () {
        return list;
    }

    public MoreBean getMore () {
        return more;
    }

    public void setCate_id (String cate_id) {
        this.cate_id = cate_id;
    }

    public void setCname (String cname) {
        this.cname = cname;
    }

    public void setList (List<Book> list) {
        this.list = list;
    }

    public void setMore (MoreBean more) {
        this.more = more;
    }
}
