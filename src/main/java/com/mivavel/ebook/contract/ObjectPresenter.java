package com.mivavel.ebook.contract;

import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.model.entity.RechargeData;
import com.mivavel.ebook.mvp.model.entity.RechargeRecordData;

import io.reactivex.Observable;

/**
 * Presenter contract for untyped object screens.
 */
public interface ObjectPresenter {
    Observable<BaseResponse<RechargeData>> getPropGoods();

    Observable<BaseResponse<RechargeRecordData>> getRechargeRecords(String token, int page);

    Observable<BaseResponse<RechargeData>> getRechargeGoods();
}
