/*
 * Holds three account amounts, balance, coin and coupon, each kept as a string with plain getters
 * and setters and no parsing or checks.
 */
package com.mivavel.ebook.mvp.model.entity;

public class AccountBean {

  private String balance;
  private String coin;
  private String coupon;

  public String getBalance() {
    return balance;
  }

  public String getCoin() {
    return coin;
  }

  public String getCoupon() {
    return coupon;
  }

  public void setBalance(String balance) {
    this.balance = balance;
  }

  public void setCoin(String coin) {
    this.coin = coin;
  }

  public void setCoupon(String coupon) {
    this.coupon = coupon;
  }
}
