/*
 * Holds one ranking page: cate_id, rank_id and rtype as strings, a list of RankConfig entries and
 * the ranked Book list.
 */
package com.mivavel.ebook.mvp.model.entity;

import java.util.List;

public class RankData {
    private String cate_id;
    /**
     * This rank_id is a separate field from the rank_id in each RankConfig; nothing here checks
     * that it matches one of them.
     */
    private String rank_id;
    private String rtype;
    private List<RankConfig> rank_conf;
    /**
     * rank_list and rank_conf are unrelated by index, and each is null until its setter runs.
     */
    private List<Book> rank_list;

    public String getCate_id () {
        return cate_id;
    }

    public String getRank_id () {
        return rank_id;
    }

    public String getRtype () {
        return rtype;
    }

    public List<RankConfig> getRank_conf () {
        return rank_conf;
    }

    public List<Book> getRank_list () {
        return rank_list;
    }

    public void setCate_id (String cate_id) {
        this.cate_id = cate_id;
    }

    public void setRank_id (String rank_id) {
        this.rank_id = rank_id;
    }

    public void setRtype (String rtype) {
        this.rtype = rtype;
    }

    public void setRank_conf (List<RankConfig> rank_conf) {
        this.rank_conf = rank_conf;
    }

    public void setRank_list (List<Book> rank_list) {
        this.rank_list = rank_list;
    }
}
