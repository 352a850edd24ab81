/*
 * Describes one banner entry by its b_type, cover image and detail id, all stored as strings with
 * plain accessors.
 */
package com.mivavel.ebook.mvp.model.entity;

import java.io.Serializable;

/**
 * Being Serializable lets instances pass through Java serialization; its three String fields need
 * no extra handling.
 */
public class BannerBean implements Serializable {

  private String b_type;
  private String cover_img;
  private String detail_id;

  public String getB_type() {
    return b_type;
  }

  public String getCover_img() {
    return cover_img;
  }

  public String getDetail_id() {
    return detail_id;
  }

  public void setB_type(String b_type) {
    this.b_type = b_type;
  }

  public void setCover_img(String cover_img) {
    this.cover_img = cover_img;
  }

  public void setDetail_id(String detail_id) {
    this.detail_id = detail_id;
  }
}
