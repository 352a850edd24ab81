/*
 * Lists the tabs of a category screen as CateBean entries, each a channel id and a name held as
 * strings, together with an AdConfig whose public string fields are read and written directly.
 * Both nested classes are static, so they can be created without an outer CateTabs instance.
 */
package com.mivavel.ebook.mvp.model.entity;

import java.util.List;

public class CateTabs {

    private AdConfig ads_config;
    private List<CateBean> channel;

    public AdConfig getAds_config() {
        return ads_config;
    }

    public void setAds_config(AdConfig ads_config) {
        this.ads_config = ads_config;
    }

    public List<CateBean> getChannel () {
        return channel;
    }

    public void setChannel (List<CateBean> channel) {
        this.channel = channel;
    }

    public static class CateBean {
        private String channel_id;
        private String cname;

        public String getChannel_id() {
            return channel_id;
        }

        public void setChannel_id(String channel_id) {
            this.channel_id = channel_id;
        }

        public String getCname() {
            return cname;
        }

        public void setCname(String cname) {
            this.cname = cname;
        }
    }

    /**
     * Unlike the other beans, AdConfig has no accessors; callers reach its six string fields
     * directly, and each is null until assigned.
     */
    public static class AdConfig {
        public String ads_book_top;
        public String ads_index_banner;
        public String ads_index_hot;
        public String ads_chapter_end;
        public String ads_chapter_video;
        public String ads_chapter_end_location;
    }

}
