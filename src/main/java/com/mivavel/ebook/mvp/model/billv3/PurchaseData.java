package com.mivavel.ebook.mvp.model.billv3;

/**
 * developerPayload is "inapp:<sku>:<uuid>:<payload given to BillingManager.purchase>".
 */
public class PurchaseData {
    public String purchaseToken;
    public String developerPayload;
}
