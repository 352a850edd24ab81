/*
 * Records one consumption entry: an int id, a long dateline, a cover image string, a title and a
 * list of UnitBean details, each set and returned unchanged.
 */
package com.mivavel.ebook.mvp.model.entity;

import java.util.List;

public class ConsumeBean {
    private int id;
    /**
     * dateline is a long with no unit conversion here; callers must know its scale before turning
     * it into a date, and it reads 0 when never set.
     */
    private long dateline;
    private List<UnitBean> details;
    private String cover_img;
    private String title;

    public String getCover_img() {
        return cover_img;
    }

    public long getDateline() {
        return dateline;
    }

    public List<UnitBean> getDetails() {
        return details;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public void setDateline(long dateline) {
        this.dateline = dateline;
    }

    public void setDetails(List<UnitBean> details) {
        this.details = details;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
