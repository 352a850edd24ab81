/*
 * Describes one chapter of a book: id, order, free, paid, price, title and the create and update
 * times, all kept as strings, plus a boolean check flag. Getters return the fields exactly as
 * stored, so callers must parse order, price or times themselves.
 */
package com.mivavel.ebook.mvp.model.entity;

public class ChapterBean {
    private String chapter_id;
    /**
     * chapter_order is a string, so sorting on it directly compares text: "10" sorts before "9"
     * unless it is first parsed to a number.
     */
    private String chapter_order;
    private String free;
    private String paid;
    private String price;
    private String title;
    private String create_time;
    private String update_time;
    /**
     * isCheck defaults to false and changes only through setCheck; GroupBean, which holds a list
     * of these beans, has its own separate isCheck, and setting one leaves the other untouched.
     */
    private boolean isCheck;

    public String getChapter_id () {
        return chapter_id;
    }

    public String getChapter_order () {
        return chapter_order;
    }

    public String getFree () {
        return free;
    }

    public String getPaid () {
        return paid;
    }

    public String getPrice () {
        return price;
    }

    public String getTitle () {
        return title;
    }

    public String getCreate_time () {
        return create_time;
    }

    public String getUpdate_time () {
        return update_time;
    }

    public void setChapter_id (String chapter_id) {
        this.chapter_id = chapter_id;
    }

    public void setChapter_order (String chapter_order) {
        this.chapter_order = chapter_order;
    }

    public void setFree (String free) {
        this.free = free;
    }

    public void setPaid (String paid) {
        this.paid = paid;
    }

    public void setPrice (String price) {
        this.price = price;
    }

    public void setTitle (String title) {
        this.title = title;
    }

    public void setCreate_time (String create_time) {
        this.create_time = create_time;
    }

    public void setUpdate_time (String update_time) {
        this.update_time = update_time;
    }

    public boolean isCheck () {
        return isCheck;
    }

    public void setCheck (boolean check) {
        isCheck = check;
    }
}
