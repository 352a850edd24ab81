package com.mivavel.ebook.contract;

import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.model.entity.RecommendData;

import io.reactivex.Observable;

/**
 * Data source for the recommend screen, implemented by RecommendRemote.
 */
public interface RecommendSource {
    Observable<BaseResponse<RecommendData>> getRecommendations();
}
