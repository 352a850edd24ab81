/*
 * Records one recharge: a long dateline, order_id, product_id, fee, fee_unit, goods_id and
 * exchangePrice as strings, and a goods_info list of UnitBean entries. Several fields parallel
 * RechargeBean: product_id and exchangePrice share names, and fee and fee_unit sit where that
 * class has goods_fee and goods_unit.
 */
package com.mivavel.ebook.mvp.model.entity;

import java.util.List;

public class RechargeRecord {

    /**
     * dateline is a long with no conversion here and reads 0 when never set.
     */
    private long dateline;
    private String order_id;
    private String product_id;
    /**
     * fee and fee_unit are separate strings; nothing here joins or parses them, so a caller
     * showing an amount must combine both.
     */
    private String fee;
    private String fee_unit;
    private String goods_id;
    private String exchangePrice;
    /**
     * The caller's list is stored exactly as passed to setGoods_info, and later changes to it show
     * through getGoods_info.
     */
    private List<UnitBean> goods_info;

    public long getDateline () {
        return dateline;
    }

    public String getExchangePrice () {
        return exchangePrice;
    }

    public void setExchangePrice (String exchangePrice) {
        this.exchangePrice = exchangePrice;
    }

    public List<UnitBean> getGoods_info () {
        return goods_info;
    }

    public String getProduct_id () {
        return product_id;
    }

    public void setProduct_id (String product_id) {
        this.product_id = product_id;
    }

    public String getGoods_id () {
        return goods_id;
    }

    public void setGoods_id (String goods_id) {
        this.goods_id = goods_id;
    }

    public String getFee_unit () {
        return fee_unit;
    }

    public void setFee_unit (String fee_unit) {
        this.fee_unit = fee_unit;
    }

    public String getFee () {
        return fee;
    }

    public void setFee (String fee) {
        this.fee = fee;
    }

    public String getOrder_id () {
        return order_id;
    }

    public void setOrder_id (String order_id) {
        this.order_id = order_id;
    }

    public void setDateline (long dateline) {
        this.dateline = dateline;
    }

    public void setGoods_info (List<UnitBean> goods_info) {
        this.goods_info = goods_info;
    }
}
