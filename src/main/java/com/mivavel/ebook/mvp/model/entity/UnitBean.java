package com.mivavel.ebook.mvp.model.entity;

/**
 * Read by position: the first unit of a list is coins, the second vouchers.
 */
public class UnitBean {
    private int num;

    public int getNum() {
        return num;
    }
}
