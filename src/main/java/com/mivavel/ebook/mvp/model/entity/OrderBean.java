/*
 * An order as the server returns it: its own id and the id of its product.
 */
package com.mivavel.ebook.mvp.model.entity;

public class OrderBean {
    private String order_id;
    private String product_id;

    public String getOrder_id() {
        return order_id;
    }

    public String getProduct_id() {
        return product_id;
    }
}
