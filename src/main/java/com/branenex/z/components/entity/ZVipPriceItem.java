/*
 * Holds a price with its content text and an account balance of coin and coupon, and can be passed
 * along as Serializable.
 */
package com.branenex.z.components.entity;

import java.io.Serializable;

public class ZVipPriceItem implements Serializable{

    private int price;
    private String content;
    private AccountBean account;

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public AccountBean getAccount() {
        return account;
    }

    public void setAccount(AccountBean account) {
        this.account = account;
    }

    /**
     * Must be Serializable too, because ZVipPriceItem holds it in a non-transient field. Without
     * that, Java serialization would throw NotSerializableException whenever an account is set.
     */
    public static class AccountBean implements Serializable {

        private int coin;
        private int coupon;

        public int getCoin() {
            return coin;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }

        public int getCoupon() {
            return coupon;
        }

        public void setCoupon(int coupon) {
            this.coupon = coupon;
        }
    }
}
