/*
 * Groups what a book detail response carries: the Book itself, extra chapter info, whether the
 * book is on the shelf, recommended and related book lists, and a related_more object. The nested
 * ExtraBean holds one ChptBean with a chapter's id, title, count, completion flag and update time.
 */
package com.mivavel.ebook.mvp.model.entity;

import java.util.List;

public class BookInfo {

  private Book             book;
  private ExtraBean        extra;
  /**
   * Primitive, so it reads false when never set.
   */
  private boolean          in_shelf;
  /**
   * Lists stay null when never set, so callers should check before iterating.
   */
  private List<Book>       recommend;
  private List<Book>       related;
  private MoreBean related_more;

  public Book getBook() {
    return book;
  }

  public ExtraBean getExtra() {
    return extra;
  }

  public List<Book> getRecommend() {
    return recommend;
  }

  public List<Book> getRelated() {
    return related;
  }

  public MoreBean getRelated_more() {
    return related_more;
  }

  public boolean isIn_shelf() {
    return in_shelf;
  }

  public void setBook(Book book) {
    this.book = book;
  }

  public void setExtra(ExtraBean extra) {
    this.extra = extra;
  }

  public void setIn_shelf(boolean in_shelf) {
    this.in_shelf = in_shelf;
  }

  public void setRecommend(List<Book> recommend) {
    this.recommend = recommend;
  }

  public void setRelated(List<Book> related) {
    this.related = related;
  }

  public void setRelated_more(MoreBean related_more) {
    this.related_more = related_more;
  }

  /**
   * chpt is read through getChpt but written only through setNewest; there is no setChpt.
   */
  public static class ExtraBean {

    private ChptBean chpt;

    public ChptBean getChpt() {
      return chpt;
    }

    public void setNewest(ChptBean chpt) {
      this.chpt = chpt;
    }

    /**
     * chapter_cnt and chapter_id are strings while complete is an int and update_time a long; no
     * units or formats are checked here.
     */
    public static class ChptBean {

      private String chapter_cnt;
      private String chapter_id;
      private int    complete;
      private String title;
      private long   update_time;

      public String getChapter_cnt() {
        return chapter_cnt;
      }

      public String getChapter_id() {
        return chapter_id;
      }

      public int getComplete() {
        return complete;
      }

      public String getTitle() {
        return title;
      }

      public long getUpdate_time() {
        return update_time;
      }

      public void setChapter_cnt(String chapter_cnt) {
        this.chapter_cnt = chapter_cnt;
      }

      public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
      }

      public void setComplete(int complete) {
        this.complete = complete;
      }

      public void setTitle(String title) {
        this.title = title;
      }

      public void setUpdate_time(long update_time) {
        this.update_time = update_time;
      }
    }
  }

}
