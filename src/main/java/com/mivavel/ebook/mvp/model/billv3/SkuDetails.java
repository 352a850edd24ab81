package com.mivavel.ebook.mvp.model.billv3;

/**
 * A product as Play lists it: price is Play's formatted local price, e.g. "$0.99".
 */
public class SkuDetails {
    public final String productId;
    public final String price;

    public SkuDetails(String productId, String price) {
        this.productId = productId;
        this.price = price;
    }
}
