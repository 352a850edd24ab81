package com.mivavel.ebook.mvp.model.billv3;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class BillingEvents {

    /**
     * BillingManager's callbacks. errorCode is Play's response code, or -1 when Play could not be
     * reached or its answer was not this buy flow's.
     */
    public interface BillingListener {
        void onBillingError(int errorCode, @Nullable Throwable error);

        void onBillingInitialized();

        void onPurchaseHistoryRestored();

        /** A buy flow ended paid: details carry Play's purchase data and signature. */
        void onPurchaseRestored(@NonNull String productId, @Nullable TransactionDetails details);
    }
}
