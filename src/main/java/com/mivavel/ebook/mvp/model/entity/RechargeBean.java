/*
 * Describes one purchasable item in a recharge list: goods_fee, goods_unit, product_id and
 * exchangePrice as strings, an int gid and a list of UnitBean details, each stored and returned
 * unchanged.
 */
package com.mivavel.ebook.mvp.model.entity;

import java.util.List;

public class RechargeBean {
    private List<UnitBean> detail;

    /**
     * goods_fee and exchangePrice are strings, so any arithmetic or comparison on them needs
     * parsing first; for example "10.00" and "10" are unequal as strings.
     */
    private String goods_fee;
    private String goods_unit;
    private String product_id;
    private int gid;
    private String exchangePrice;

    public String getExchangePrice () {
        return exchangePrice;
    }

    public void setExchangePrice (String exchangePrice) {
        this.exchangePrice = exchangePrice;
    }

    public List<UnitBean> getDetail () {
        return detail;
    }

    public void setDetail (List<UnitBean> detail) {
        this.detail = detail;
    }

    public int getGid () {
        return gid;
    }

    public void setGid (int gid) {
        this.gid = gid;
    }

    public String getGoods_fee () {
        return goods_fee;
    }

    public String getGoods_unit () {
        return goods_unit;
    }

    public String getProduct_id () {
        return product_id;
    }

    public void setGoods_fee (String goods_fee) {
        this.goods_fee = goods_fee;
    }

    public void setGoods_unit (String goods_unit) {
        this.goods_unit = goods_unit;
    }

    public void setProduct_id (String product_id) {
        this.product_id = product_id;
    }

}
