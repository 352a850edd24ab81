/*
 * Carries one rank-area entry of a category page: a MoreBean and three strings for icon, id and
 * title, read and written only through plain getters and setters with no checks.
 */
package com.mivavel.ebook.mvp.model.entity;

import java.io.Serializable;

public class CateAreaBean implements Serializable {
    /**
     * Because the class is Serializable, a non-null MoreBean held here must itself be
     * serializable, or Java serialization of this bean throws.
     */
    private MoreBean more;
    private String rank_icon;
    private String rank_id;
    private String rank_title;

    public MoreBean getMore () {
        return more;
    }

    public String getRank_icon () {
        return rank_icon;
    }

    public String getRank_id () {
        return rank_id;
    }

    public String getRank_title () {
        return rank_title;
    }

    public void setMore (MoreBean more) {
        this.more = more;
    }

    public void setRank_icon (String rank_icon) {
        this.rank_icon = rank_icon;
    }

    public void setRank_id (String rank_id) {
        this.rank_id = rank_id;
    }

    public void setRank_title (String rank_title) {
        this.rank_title = rank_title;
    }
}
