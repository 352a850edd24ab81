package com.mivavel.ebook.contract;

import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.model.entity.ConsumeData;

import io.reactivex.Observable;

/**
 * Presenter contract for the consume screen.
 */
public interface ConsumePresenter {
    Observable<BaseResponse<ConsumeData>> getConsumeRecords(String token, int page);
}
