/*
 * Holds a book_id, a title and a share_num count; both ints read 0 when never set, so a missing
 * count looks the same as zero shares.
 */
package com.mivavel.ebook.mvp.model.entity;

public class RankShareBean {
    private int book_id;
    private String title;
    private int share_num;

    public int getBook_id () {
        return book_id;
    }

    public String getTitle () {
        return title;
    }

    public int getShare_num() {
        return share_num;
    }

    public void setBook_id (int book_id) {
        this.book_id = book_id;
    }

    public void setTitle (String title) {
        this.title = title;
    }

    public void setShare_num(int share_num) {
        this.share_num = share_num;
    }
}
