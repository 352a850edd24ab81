/*
 * Wraps a recharge screen's statement text and its list of RechargeBean goods; getGoods returns
 * the stored list itself, which is null until setGoods runs.
 */
package com.mivavel.ebook.mvp.model.entity;

import java.util.List;

public class RechargeData {
    private String statement;
    private List<RechargeBean> goods;

    public String getStatement () {
        return statement;
    }

    public List<RechargeBean> getGoods () {
        return goods;
    }

    public void setStatement (String statement) {
        this.statement = statement;
    }

    public void setGoods (List<RechargeBean> goods) {
        this.goods = goods;
    }

}
