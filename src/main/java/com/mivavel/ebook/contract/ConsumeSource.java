package com.mivavel.ebook.contract;

import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.model.entity.ConsumeData;

import io.reactivex.Observable;

/**
 * Data source for the consume screen, implemented by ConsumeRemote.
 */
public interface ConsumeSource {
    Observable<BaseResponse<ConsumeData>> getConsumeRecords(String token, int page);
}
