package com.mivavel.ebook.mvp.model.billv3;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One Play purchase. productId holds Play's purchase data JSON as sent (INAPP_PURCHASE_DATA) and
 * signature its signature: the server checks the two together. purchaseData is read from the
 * JSON, null when it can't be parsed.
 */
public class PurchaseInfo {
    public final String productId;
    public final String signature;
    public final PurchaseData purchaseData;

    public PurchaseInfo(String responseData, String signature) {
        this.productId = responseData;
        this.signature = signature;
        PurchaseData data = new PurchaseData();
        try {
            JSONObject json = new JSONObject(responseData);
            data.purchaseToken = json.optString("purchaseToken", null);
            data.developerPayload = json.optString("developerPayload", null);
        } catch (JSONException e) {
            data = null;
        }
        this.purchaseData = data;
    }
}
