/*
 * Generic wrapper for a response: a code string kept in the error field and exposed as getCode, a
 * message, and a typed data payload.
 */
package com.mivavel.ebook.mvp.model.entity;

import java.io.Serializable;

public class BaseResponse<T> implements Serializable {

  private String error;
  private String msg;
  private T      data;

  public String getCode() {
    return error;
  }

  public T getData() {
    return data;
  }

  public String getMsg() {
    return msg;
  }

  /**
   * Only the exact code "0" counts as success; a null code makes this throw NullPointerException.
   */
  public boolean isSuccess() {
    if (error.equals("0")) {
      return true;
    } else {
      return false;
    }
  }
}
