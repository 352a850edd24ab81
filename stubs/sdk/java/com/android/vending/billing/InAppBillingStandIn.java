/*
 * Part of the stand-in for Google Play billing, which can't be had here; the real Play Store has
 * no class of this name. It is the Play side of IInAppBillingService, in this process: it knows no
 * product details, owns purchases only as a test sets them, and answers every buy flow with "user
 * cancelled" (RESPONSE_CODE 1) unless a test called setPurchase first. Then the one next buy flow
 * is paid: its BUY_INTENT opens InAppBillingStandInActivity, which returns RESULT_OK with the
 * purchase as Play would (INAPP_PURCHASE_DATA: orderId, packageName, productId, purchaseTime,
 * purchaseState 0, developerPayload as the app gave it, purchaseToken; INAPP_DATA_SIGNATURE is
 * its SHA1withRSA signature in Base64, as Play signs), and the purchase is owned until consumed.
 * The stand-in signs with its own key, billing_private_key.pem beside this class (made for the
 * stand-in, not Google's); the local server checks with its public half.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;

public class InAppBillingStandIn extends IInAppBillingService.Stub {

    private static final InAppBillingStandIn instance = new InAppBillingStandIn();

    /** Owned purchases: purchase token to purchase data. */
    private final Map<String, String> owned = new LinkedHashMap<>();
    /** Set by a test: the context the next, paid, buy flow is started from. */
    private Context paidFlowContext;
    private int orders;

    static InAppBillingStandIn getInstance() {
        return instance;
    }

    /**
     * For tests only: the user pays in the next buy flow (one flow; after it, flows end
     * cancelled again).
     */
    public static synchronized void setPurchase(Context context) {
        instance.paidFlowContext = context.getApplicationContext();
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", 0);
        result.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
        return result;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                            String developerPayload) {
        Bundle result = new Bundle();
        if (paidFlowContext == null) {
            result.putInt("RESPONSE_CODE", 1);
            return result;
        }
        Context context = paidFlowContext;
        paidFlowContext = null;
        String token = UUID.randomUUID().toString();
        String data;
        try {
            data = new JSONObject()
                    .put("orderId", "GPA.0000-0000-0000-" + String.format("%05d", ++orders))
                    .put("packageName", packageName)
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("developerPayload", developerPayload)
                    .put("purchaseToken", token)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        owned.put(token, data);
        Intent screen = new Intent(context, InAppBillingStandInActivity.class)
                .putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", data)
                .putExtra("INAPP_DATA_SIGNATURE", sign(data));
        result.putInt("RESPONSE_CODE", 0);
        result.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, orders, screen,
                PendingIntent.FLAG_UPDATE_CURRENT));
        return result;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (String purchase : owned.values()) {
            try {
                skus.add(new JSONObject(purchase).getString("productId"));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            data.add(purchase);
            signatures.add(sign(purchase));
        }
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", 0);
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return result;
    }

    /** The purchase data's signature as Play makes it: SHA1withRSA, Base64, under the stand-in's key. */
    private static String sign(String data) {
        try (Scanner in = new Scanner(InAppBillingStandIn.class.getResourceAsStream("billing_private_key.pem"), "US-ASCII")) {
            String key = in.useDelimiter("\\A").next().replaceAll("-----[A-Z ]+-----|\\s", "");
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(key, Base64.DEFAULT))));
            signature.update(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 0 when the purchase was owned and is now consumed, 8 (item not owned) otherwise. */
    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? 0 : 8;
    }
}
