/*
 * Holds a reward's prize as text and its schedule as an int, with plain accessors and no
 * validation.
 */
package com.mivavel.ebook.mvp.model.entity;

public class AdRewardBean {

  private String prize;
  private int    schedule;

  public String getPrize() {
    return prize;
  }

  public int getSchedule() {
    return schedule;
  }

  public void setPrize(String prize) {
    this.prize = prize;
  }

  public void setSchedule(int schedule) {
    this.schedule = schedule;
  }
}
