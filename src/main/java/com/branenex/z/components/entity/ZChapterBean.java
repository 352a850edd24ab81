/*
 * Holds one chapter's fields as they arrive, mostly as strings, and converts them into a
 * ChapterItem. toChapterItem parses the id and order strings and maps the free flag onto IsVip. It
 * also turns the update time into milliseconds through DateUtil while keeping the original text.
 */
package com.branenex.z.components.entity;

import android.util.Log;

import com.branenex.z.core.util.DateUtil;

public class ZChapterBean {

    /**
     * toChapterItem copies neither expire_at nor price.
     */
    private long    expire_at;
    private String  chapter_id;
    private String  title;
    /**
     * Kept as a string. toChapterItem needs it to parse as an int and treats it as 1-based.
     */
    private String  chapter_order;
    private int     free;
    private int     paid;
    private String  price;
    private String  create_time;
    private String  update_time;

    public long getExpire_at() {
        return expire_at;
    }

    public void setExpire_at(long expire_at) {
        this.expire_at = expire_at;
    }

    public String getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChapter_order() {
        return chapter_order;
    }

    public void setChapter_order(String chapter_order) {
        this.chapter_order = chapter_order;
    }

    public int getFree() {
        return free;
    }

    public void setFree(int free) {
        this.free = free;
    }

    public int getPaid() {
        return paid;
    }

    public void setPaid(int paid) {
        this.paid = paid;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    /**
     * Long.parseLong and Integer.parseInt throw NumberFormatException when chapter_id or
     * chapter_order is null or not a whole number. Nothing here catches it, so both fields must be
     * set before this call.
     */
    public ChapterItem toChapterItem() {

        ChapterItem chapterItem = new ChapterItem();
        chapterItem.ChapterId = Long.parseLong(this.chapter_id);
        chapterItem.ChapterName = this.title;
        chapterItem.UpdateTime = DateUtil.parseToMillis(this.update_time);
        chapterItem.UpdateTimeStr = this.update_time;
        chapterItem.CreateTime = this.create_time;
        // A free chapter (free == 1) is not VIP; every other chapter is.
        chapterItem.IsVip = this.free == 1 ? 0 : 1;
        chapterItem.Paid = this.paid;
        // Shifts the 1-based order to 0-based: chapter_order "1" gives ShowOrder 0, and "12" gives
        // 11.
        chapterItem.ShowOrder = Integer.parseInt(this.chapter_order) - 1;
        // Logs every converted chapter at error level under the tag "chapter".
        Log.e("chapter", "chapterName=" + this.title + " id=" + this.chapter_id + " isVip=" + (chapterItem.IsVip == 1) + "  paid=" + (this.paid == 1) + " ShowOrder=" + chapterItem.ShowOrder);
        return chapterItem;

    }
}
