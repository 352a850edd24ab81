/*
 * Holds one bookmark: its id, the chapter it belongs to, a short brief and a creation time, all as
 * strings with plain accessors and no parsing.
 */
package com.mivavel.ebook.mvp.model.entity;

public class BookmarkBean {

  private String brief;
  private String chapter_id;
  private String create_time;
  private String id;

  public String getBrief() {
    return brief;
  }

  public String getChapter_id() {
    return chapter_id;
  }

  public String getCreate_time() {
    return create_time;
  }

  public String getId() {
    return id;
  }

  public void setBrief(String brief) {
    this.brief = brief;
  }

  public void setChapter_id(String chapter_id) {
    this.chapter_id = chapter_id;
  }

  public void setCreate_time(String create_time) {
    this.create_time = create_time;
  }

  public void setId(String id) {
    this.id = id;
  }
}
