package com.mivavel.ebook.contract;

import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.model.entity.RechargeData;
import com.mivavel.ebook.mvp.model.entity.RechargeRecordData;

import io.reactivex.Observable;

/**
 * Data source for the recharge screens (goods and records), implemented by RechargeRemote.
 */
public interface RechargeSource {
    Observable<BaseResponse<RechargeData>> getPropGoods();

    Observable<BaseResponse<RechargeRecordData>> getRechargeRecords(String token, int page);

    Observable<BaseResponse<RechargeData>> getRechargeGoods();
}
