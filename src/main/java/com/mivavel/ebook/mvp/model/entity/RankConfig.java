/*
 * Pairs a rank_id with an iname string; RankData holds a list of these beside its own rank_id.
 */
package com.mivavel.ebook.mvp.model.entity;

public class RankConfig {
    private String iname;
    private String rank_id;

    public String getIname () {
        return iname;
    }

    public String getRank_id () {
        return rank_id;
    }

    public void setIname (String iname) {
        this.iname = iname;
    }

    public void setRank_id (String rank_id) {
        this.rank_id = rank_id;
    }
}
