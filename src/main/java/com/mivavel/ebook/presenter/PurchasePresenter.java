/*
 * Runs in-app purchases against both the store and the app's server. startRecharge asks the server
 * to create an order, then launchPurchase opens the store flow through BillingManager. Purchases
 * reported back through the BillingListener callbacks go through uploadPurchaseToServer, then
 * confirmPurchaseAsync, then verifyRechargeOnServer, which consumes the order on the server. Once
 * billing is initialized and a user token exists, restorePendingPurchases sends purchases from the
 * billing history down the same path. The fields productId, orderId, purchaseToken, signature and
 * payload are shared by every path, and whichever path runs last overwrites them, including the
 * loop on the pool thread.
 */
package com.mivavel.ebook.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.branenex.z.core.log.Logger;
import com.branenex.z.core.network.ExecutorPools;
import com.mivavel.ebook.MainApplication;
import com.mivavel.ebook.R;
import com.mivavel.ebook.common.config.GoogleConfig;
import com.mivavel.ebook.navigation.AnalyticsReporter;
import com.mivavel.ebook.navigation.EventKeys;
import com.mivavel.ebook.navigation.PrefsHelper;
import com.mivavel.ebook.navigation.EventTracker;
import com.mivavel.ebook.api.client.RetrofitClient;
import com.mivavel.ebook.api.PayApi;
import com.mivavel.ebook.mvp.model.billv3.PurchaseData;
import com.mivavel.ebook.mvp.model.billv3.PurchaseInfo;
import com.mivavel.ebook.mvp.model.billv3.SkuDetails;
import com.mivavel.ebook.mvp.model.billv3.TransactionDetails;
import com.mivavel.ebook.mvp.model.billv3.BillingManager;
import com.mivavel.ebook.mvp.model.billv3.BillingEvents;
import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.model.entity.OrderBean;
import com.mivavel.ebook.mvp.ui.view.CommonToast;
import com.mivavel.ebook.mvp.ui.view.LoadingDialog2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PurchasePresenter implements  BillingEvents.BillingListener {

    private BillingManager billingManager;
    /**
     * Set true only in onBillingInitialized and never reset in this class.
     */
    public boolean billingReady;
    private String productId;
    /**
     * Filled from the createOrder response in startRecharge, or from the fourth developer-payload
     * field in restorePendingPurchases. launchPurchase reads it as the prefix of the payload it
     * hands to billing.
     */
    private String orderId;
    private String purchaseToken;
    private String signature;
    /**
     * Starts as the stored "user_token" preference, or "" when none is stored, and is replaced by
     * each startRecharge. Every server call here sends it.
     */
    private String userToken;
    private Context context;
    /**
     * Stays null until startRecharge creates it, so showLoading and hideLoading do nothing before
     * the first recharge.
     */
    private LoadingDialog2 loadingDialog;
    /**
     * Set by startRecharge and overwritten by restorePendingPurchases. onPurchaseRestored forwards
     * whatever value it holds at that moment, or null if neither method has run.
     */
    private String payload;

    /**
     * userToken is read before billingManager.init, so it is already set whenever
     * onBillingInitialized checks it, however soon that callback arrives.
     */
    public PurchasePresenter() {
        context = MainApplication.getAppContext();
        userToken = PrefsHelper.getString(context, "user_token", "");
        billingManager = new BillingManager();
        billingManager.init(MainApplication.getAppContext(), GoogleConfig.getInstance().getPublicKey(), this);
    }

    @Override
    public void onBillingError(int paramInt, @Nullable Throwable paramThrowable) {
        Logger.errorWithTag("onBillingError", "errorCode=" + paramInt);
    }

    @Override
    public void onBillingInitialized() {
        Logger.errorWithTag("onBillingInitialized", "初始化成功并可以支付了");
        this.billingReady = true;
        if(!TextUtils.isEmpty(userToken)){
            restorePendingPurchases();
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {
        Logger.errorWithTag("PurchaseHistoryRestored", "onPurchaseHistoryRestored");
    }

    @Override
    public void onPurchaseRestored(@NonNull String skuId, @Nullable TransactionDetails details) {
        if(details == null) return;
        PurchaseInfo purchaseInfo = details.purchaseInfo;
        if(purchaseInfo == null) return;
        PurchaseData purchaseData = purchaseInfo.purchaseData;
        if(purchaseData == null) return;
        this.productId = purchaseInfo.productId;
        this.purchaseToken = purchaseData.purchaseToken;
        signature = purchaseInfo.signature;
        uploadPurchaseToServer(productId, signature, purchaseToken, payload);
    }

    /**
     * 支付时用
     *
     * @param activity
     * @param skuId
     */
    public void launchPurchase(Activity activity, String skuId, String payload) {
        if (billingManager != null) {
            Logger.debugWithTag("sam", skuId);
            billingManager.purchase(activity, skuId, this.orderId + ":" + payload);
        }
    }

    /**
     * Returns the billing manager's answer on whether the activity result belonged to it, and
     * false when there is no manager. An activity must forward its results here so that purchases
     * complete.
     */
    public boolean handleActivityResult(int requestCode, int responseCode, Intent data) {
        if (billingManager != null) {
            boolean handled = billingManager.handleActivityResult(requestCode, responseCode, data);
            return handled;
        }
        return false;
    }

    /**
     * Returns -1 without a manager, otherwise whatever isBillingSupported returns.
     * confirmPurchaseAsync treats only 0 as success.
     */
    private int checkBillingSupported(String purchaseToken) {
        if (billingManager != null) {
            return billingManager.isBillingSupported(3, context.getPackageName(), purchaseToken);
        }
        return -1;
    }

    /**
     * The check runs on pool 1 rather than the calling thread. Any result other than 0, including
     * -1, ends with the failure toast, shown and the dialog hidden on the main thread.
     */
    private void confirmPurchaseAsync(final String purchaseToken, String productId, String signature, String payload) {
        ExecutorPools.getPool(1).submit(new Runnable() {
            @Override
            public void run() {
                // verifyRechargeOnServer only enqueues its call, so the pool task ends at once.
                // Retrofit on Android delivers the callbacks on the main thread.
                if (checkBillingSupported(purchaseToken) == 0) {
                    // 服务器验证
                    verifyRechargeOnServer(productId, signature, payload);
                } else {
                    // Posted to the main looper because the dialog and the toast must be touched
                    // from the UI thread, not from the pool thread.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        hideLoading();
                        CommonToast.getInstance(context).show(R.string.str_recharge_failed);
                    });
                }
            }
        });
    }

    /**
     * The server consumes the order using the current userToken and the given productId and
     * signature. On success the payload goes to both trackers and mineRefresh is posted. The dialog
     * is hidden on every response and on failure.
     */
    private void verifyRechargeOnServer(String productId, String signature, String payload) {
            // Only userToken, productId and signature are sent. The purchase token is not part of
            // this request.
            retrofit2.Call<BaseResponse> call = RetrofitClient.getInstance().createService(PayApi.class).consumeOrder(userToken, productId, signature);
            call.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    BaseResponse body = response.body();
                    // A null body, which Retrofit gives for non-2xx responses, counts as a failure
                    // in the same way as an unsuccessful response.
                    if (body != null && body.isSuccess()) {
                        AnalyticsReporter.trackPurchase(payload);

                        EventTracker.trackOrderRevenue(payload);

                        // Posted on the default EventBus so that its subscribers can refresh after
                        // a successful recharge.
                        EventBus.getDefault().post(EventKeys.mineRefresh);

                        CommonToast.getInstance(context).show(R.string.str_recharge_success);
                    } else {
                        CommonToast.getInstance(context).show(R.string.str_recharge_failed);
                    }
                    hideLoading();
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    hideLoading();
                    CommonToast.getInstance(context).show(R.string.str_recharge_failed);
                }
            });
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    /**
     * Runs on the caller's thread and returns whatever list the manager gives, or null when there
     * is no manager.
     */
    public List<SkuDetails> querySkuDetails(ArrayList<String> arrayList) {
        if (billingManager != null) {
            List<SkuDetails> list = billingManager.getSkuDetails(arrayList);
            return list;
        }
        return null;
    }

    /**
     * Each call builds a new dialog bound to the given activity. doFinally hides it only after
     * onNext or onError has run, so it is already gone once the store flow opens.
     * uploadPurchaseToServer shows it again later.
     */
    public void startRecharge(Activity activity, String userToken, String productId, String payload) {
        this.userToken = userToken;
        this.payload = payload;
        loadingDialog = new LoadingDialog2(activity);

        RetrofitClient.getInstance().
                createService(PayApi.class).
                createOrder(userToken, productId).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                doOnSubscribe(disposable -> {
                    showLoading();
                })
                .doFinally(() -> hideLoading()).
                subscribe(new DisposableObserver<BaseResponse<OrderBean>>() {
                    @Override
                    public void onNext(BaseResponse<OrderBean> response) {
                        if (response.isSuccess()) {
                            // The product id comes from the server's order, not from the productId
                            // argument. orderId must be stored before launchPurchase, because
                            // launchPurchase reads the field.
                            String product_id = response.getData().getProduct_id();
                            orderId = response.getData().getOrder_id();
                            launchPurchase(activity, product_id, payload);
                        } else {
                            CommonToast.getInstance(activity).show(R.string.str_recharge_failed);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        CommonToast.getInstance(activity).show(R.string.str_network_error);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * There is no doFinally here. On success the dialog stays up until confirmPurchaseAsync or
     * verifyRechargeOnServer hides it, and on every failure path it is hidden here. The purchase
     * token and payload are not sent, only carried on to the next step.
     */
    private void uploadPurchaseToServer(String productId, String signature, String purchaseToken, String payload) {
        RetrofitClient.getInstance().
                createService(PayApi.class).
                getOrderStatus(userToken, productId, signature).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                doOnSubscribe(disposable -> {
                    showLoading();
                }).
                subscribe(new DisposableObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                        if (response.isSuccess()) {
                            confirmPurchaseAsync(purchaseToken, productId, signature, payload);
                        } else {
                            hideLoading();
                            CommonToast.getInstance(context).show(R.string.str_recharge_failed);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        CommonToast.getInstance(context).show(R.string.str_recharge_failed);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Walks the billing history on pool 1. Entries with missing data or a null developer payload
     * are skipped. Each usable entry overwrites the shared fields and starts its own upload with
     * its own values.
     */
    private void restorePendingPurchases() {
        ExecutorPools.getPool(1).submit(() -> {
            if (billingManager != null) {
                List<TransactionDetails> purchaseHistory = billingManager.getPurchaseHistory();
                Logger.debugWithTag("orderPay", purchaseHistory == null ? "没有补发货订单" : "有" + purchaseHistory.size() + "个补发货订单");
                if (purchaseHistory != null) {
                    for (int i = 0; i < purchaseHistory.size(); i++) {
                        TransactionDetails transactionDetails = purchaseHistory.get(i);
                        if (transactionDetails == null || transactionDetails.purchaseInfo == null || transactionDetails.purchaseInfo.purchaseData == null)
                            continue;
                        // Despite its name, this variable holds the whole developer-payload
                        // string.
                        String orderId = transactionDetails.purchaseInfo.purchaseData.developerPayload;
                        if (orderId == null) continue;
                        this.productId = transactionDetails.purchaseInfo.productId;
                        this.signature = transactionDetails.purchaseInfo.signature;
                        // the developer payload carries the order id and the fee as its fourth and fifth fields
                        String[] orderArray = orderId.split(":");
                        // split drops trailing empty fields, so "a:b:c:X9:" yields four parts and
                        // is skipped. "a:b:c:X9:4.99" gives orderId "X9" and payload "4.99".
                        // "a:b:c::4.99" passes the length check but is then skipped for its empty
                        // order id.
                        if (orderArray != null && orderArray.length >= 5) {
                            this.orderId = orderArray[3];
                            // This writes the shared payload field, so a later onPurchaseRestored
                            // also forwards this value.
                            payload = orderArray[4];
                            if (TextUtils.isEmpty(this.orderId)) continue;
                            Logger.errorWithTag("orderId\u00a0from\u00a0server", this.orderId);
                            Logger.errorWithTag("orderFee\u00a0from\u00a0server", payload);
                            this.purchaseToken = transactionDetails.purchaseInfo.purchaseData.purchaseToken;
                            // Each entry starts its own upload chain. Its values were written into
                            // the fields just before this call.
                            uploadPurchaseToServer(productId, signature, purchaseToken, payload);
                        }
                    }
                }
            }
        });
    }

}
