package com.mivavel.ebook.mvp.model.billv3;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Google Play in-app billing (API 3) for one-time products. init binds Play's billing service and
 * reports onBillingInitialized once it is connected. A paid buy flow comes back through the
 * activity's onActivityResult into handleActivityResult, which hands the purchase to
 * onPurchaseRestored. Purchases are checked by the server (data and signature), not on the device.
 */
public class BillingManager {

    private static final int PURCHASE_FLOW_REQUEST_CODE = 32459;

    private Context context;
    private BillingEvents.BillingListener listener;
    private IInAppBillingService billingService;
    /** The developer payload of the buy flow under way. */
    private String purchasePayload;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            billingService = IInAppBillingService.Stub.asInterface(service);
            listener.onBillingInitialized();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            billingService = null;
        }
    };

    /**
     * licenseKey is the app's Play licence key; the purchase signature is checked by the server,
     * so it is not used here.
     */
    public void init(Context context, String licenseKey, BillingEvents.BillingListener listener) {
        this.context = context;
        this.listener = listener;
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        try {
            if (!context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
                listener.onBillingError(-1, null);
            }
        } catch (RuntimeException e) {
            listener.onBillingError(-1, e);
        }
    }

    /**
     * Starts Play's buy flow for skuId. The developer payload becomes
     * "inapp:<skuId>:<uuid>:<payload>".
     */
    public void purchase(Activity activity, String skuId, String payload) {
        if (billingService == null) {
            listener.onBillingError(-1, null);
            return;
        }
        purchasePayload = "inapp:" + skuId + ":" + UUID.randomUUID() + ":" + payload;
        try {
            Bundle bundle = billingService.getBuyIntent(3, context.getPackageName(), skuId, "inapp", purchasePayload);
            int response = bundle.getInt("RESPONSE_CODE");
            if (response == 0) {
                PendingIntent buyIntent = bundle.getParcelable("BUY_INTENT");
                activity.startIntentSenderForResult(buyIntent.getIntentSender(), PURCHASE_FLOW_REQUEST_CODE,
                        new Intent(), 0, 0, 0);
            } else {
                listener.onBillingError(response, null);
            }
        } catch (RemoteException | IntentSender.SendIntentException e) {
            listener.onBillingError(-1, e);
        }
    }

    /**
     * True when the result is the buy flow's. A paid result whose payload is the flow's own goes
     * to onPurchaseRestored; any other ends in onBillingError.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PURCHASE_FLOW_REQUEST_CODE) {
            return false;
        }
        int response = data == null ? -1 : data.getIntExtra("RESPONSE_CODE", 0);
        if (resultCode != Activity.RESULT_OK || response != 0) {
            listener.onBillingError(response, null);
            return true;
        }
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        try {
            JSONObject json = new JSONObject(purchaseData);
            if (purchasePayload == null || !purchasePayload.equals(json.optString("developerPayload"))) {
                listener.onBillingError(-1, null);
                return true;
            }
            purchasePayload = null;
            PurchaseInfo info = new PurchaseInfo(purchaseData, data.getStringExtra("INAPP_DATA_SIGNATURE"));
            listener.onPurchaseRestored(json.getString("productId"), new TransactionDetails(info));
        } catch (JSONException e) {
            listener.onBillingError(-1, e);
        }
        return true;
    }

    /**
     * Called with a purchase token once the server has accepted the purchase: consumes the
     * purchase with Play, so the product can be bought again. Returns Play's response code, 0 when
     * consumed, -1 when Play could not be reached.
     */
    public int isBillingSupported(int apiVersion, String packageName, String purchaseToken) {
        if (billingService == null) {
            return -1;
        }
        try {
            return billingService.consumePurchase(apiVersion, packageName, purchaseToken);
        } catch (RemoteException e) {
            return -1;
        }
    }

    /**
     * Play's details of the given products, or null when Play could not be reached.
     */
    public List<SkuDetails> getSkuDetails(ArrayList<String> productIds) {
        if (billingService == null) {
            return null;
        }
        try {
            Bundle query = new Bundle();
            query.putStringArrayList("ITEM_ID_LIST", productIds);
            Bundle bundle = billingService.getSkuDetails(3, context.getPackageName(), "inapp", query);
            ArrayList<String> details = bundle.getStringArrayList("DETAILS_LIST");
            if (bundle.getInt("RESPONSE_CODE") != 0 || details == null) {
                return null;
            }
            List<SkuDetails> list = new ArrayList<>();
            for (String detail : details) {
                JSONObject json = new JSONObject(detail);
                list.add(new SkuDetails(json.getString("productId"), json.getString("price")));
            }
            return list;
        } catch (RemoteException | JSONException e) {
            return null;
        }
    }

    /**
     * The purchases the user owns and has not consumed yet, or null when Play could not be
     * reached.
     */
    public List<TransactionDetails> getPurchaseHistory() {
        if (billingService == null) {
            return null;
        }
        try {
            Bundle bundle = billingService.getPurchases(3, context.getPackageName(), "inapp", null);
            ArrayList<String> data = bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = bundle.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            if (bundle.getInt("RESPONSE_CODE") != 0 || data == null || signatures == null) {
                return null;
            }
            List<TransactionDetails> list = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                list.add(new TransactionDetails(new PurchaseInfo(data.get(i), signatures.get(i))));
            }
            return list;
        } catch (RemoteException e) {
            return null;
        }
    }
}
