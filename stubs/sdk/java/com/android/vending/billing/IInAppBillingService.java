/*
 * Stand-in for Google Play billing (the in-app billing service of the Play Store, API 3), which
 * can't be had here. It answers unpaid: the user owns no purchases and every buy flow ends
 * cancelled by the user, unless a test sets a purchase with InAppBillingStandIn.setPurchase; only
 * then does one buy flow end paid. Only the members the app calls are here.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {

        /** There is no Play Store to bind to: whatever the binder, the in-process stand-in answers. */
        public static IInAppBillingService asInterface(IBinder obj) {
            return InAppBillingStandIn.getInstance();
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
