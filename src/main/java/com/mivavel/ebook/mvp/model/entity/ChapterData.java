/*
 * Pairs the chapter list of a book with coin and coupon values kept as strings; the list is
 * returned by reference and stays null until setChapter runs.
 */
package com.mivavel.ebook.mvp.model.entity;

import java.util.List;

public class ChapterData {
    private String coin;
    private String coupon;
    private List<ChapterBean> chapter;

    public String getCoin () {
        return coin;
    }

    public String getCoupon () {
        return coupon;
    }

    public List<ChapterBean> getChapter () {
        return chapter;
    }

    public void setCoin (String coin) {
        this.coin = coin;
    }

    public void setCoupon (String coupon) {
        this.coupon = coupon;
    }

    public void setChapter (List<ChapterBean> chapter) {
        this.chapter = chapter;
    }
}
