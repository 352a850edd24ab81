package com.mivavel.ebook.contract;

import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.model.entity.CateData;

import io.reactivex.Observable;

/**
 * Presenter contract for the category screen.
 */
public interface CatePresenter {
    Observable<BaseResponse<CateData>> getCategories(String channelId);
}
