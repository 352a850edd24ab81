/*
 * Loads purchasable goods and a user's recharge history over the network. getPropGoods and
 * getRechargeGoods both return RechargeData from two different PayApi calls, and getRechargeGoods
 * maps to getRechargeInfo. The paged history comes from UserApi's getRechargeLog, with token and
 * page passed unchanged. Each method gets the client from RetrofitClient.getInstance() on every
 * call.
 */
package com.mivavel.ebook.api.remote;

import com.mivavel.ebook.api.client.RetrofitClient;
import com.mivavel.ebook.api.PayApi;
import com.mivavel.ebook.api.UserApi;
import com.mivavel.ebook.contract.RechargeSource;
import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.model.entity.RechargeData;
import com.mivavel.ebook.mvp.model.entity.RechargeRecordData;

import io.reactivex.Observable;

public class RechargeRemote implements RechargeSource {

    @Override
    public Observable<BaseResponse<RechargeData>> getPropGoods() {
        return RetrofitClient.getInstance().createService(PayApi.class).getPropGoods();
    }

    @Override
    public Observable<BaseResponse<RechargeRecordData>> getRechargeRecords(String token, int page) {
        return RetrofitClient.getInstance().createService(UserApi.class).getRechargeLog(token, page);
    }

    @Override
    public Observable<BaseResponse<RechargeData>> getRechargeGoods() {
        return RetrofitClient.getInstance().createService(PayApi.class).getRechargeInfo();
    }
}
