package com.mivavel.ebook.contract;

import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.model.entity.RecommendData;

import io.reactivex.Observable;

/**
 * Presenter contract for the recommend screen.
 */
public interface RecommendPresenter {
    Observable<BaseResponse<RecommendData>> getRecommendations();
}
