/*
 * Wraps one Play purchase, as BillingManager hands it to its listener.
 */
package com.mivavel.ebook.mvp.model.billv3;

public class TransactionDetails {
    public final PurchaseInfo purchaseInfo;

    public TransactionDetails(PurchaseInfo purchaseInfo) {
        this.purchaseInfo = purchaseInfo;
    }
}
