/*
 * Holds one recommendation group: an int id, a name, a list of CateRecommendBean entries and the
 * two ints sortv and status, each stored and returned unchanged.
 */
package com.mivavel.ebook.mvp.model.entity;

import java.util.List;

public class CateRecommendData {

    private int id;
    private List<CateRecommendBean> index_recommends;
    private String name;
    /**
     * The three int fields default to 0 when never set, so with this class alone a zero cannot be
     * told apart from a missing value.
     */
    private int sortv;
    private int status;

    public int getId() {
        return id;
    }

    public List<CateRecommendBean> getIndex_recommends() {
        return index_recommends;
    }

    public String getName() {
        return name;
    }

    public int getSortv() {
        return sortv;
    }

    public int getStatus() {
        return status;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIndex_recommends(List<CateRecommendBean> index_recommends) {
        this.index_recommends = index_recommends;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSortv(int sortv) {
        this.sortv = sortv;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
