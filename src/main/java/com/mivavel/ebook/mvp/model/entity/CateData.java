/*
 * Aggregates the lists a category channel page is built from: banners, category cover sections,
 * rank areas and rank lists, plus an int channel id. Each list is kept by reference as its setter
 * passes it in, and each getter returns null until that setter has run.
 */
package com.mivavel.ebook.mvp.model.entity;

import java.io.Serializable;
import java.util.List;

public class CateData implements Serializable {
    private List<BannerBean> banner;
    private List<CateCoverBean> cate_cover;
    /**
     * channel_id is a primitive int, so it reads 0 rather than null when never set; unlike the
     * list fields it has no unset marker.
     */
    private int channel_id;
    private List<CateAreaBean> rank_area;
    private List<CateRankBean> rank_list;

    public List<BannerBean> getBanner () {
        return banner;
    }

    public List<CateCoverBean> getCate_cover () {
        return cate_cover;
    }

    public int getChannel_id () {
        return channel_id;
    }

    public List<CateAreaBean> getRank_area () {
        return rank_area;
    }

    public List<CateRankBean> getRank_list () {
        return rank_list;
    }

    public void setBanner (List<BannerBean> banner) {
        this.banner = banner;
    }

    public void setCate_cover (List<CateCoverBean> cate_cover) {
        this.cate_cover = cate_cover;
    }

    public void setChannel_id (int channel_id) {
        this.channel_id = channel_id;
    }

    public void setRank_area (List<CateAreaBean> rank_area) {
        this.rank_area = rank_area;
    }

    public void setRank_list (List<CateRankBean> rank_list) {
        this.rank_list = rank_list;
    }
}
