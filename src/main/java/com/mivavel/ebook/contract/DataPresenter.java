package com.mivavel.ebook.contract;

import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.model.entity.Template2Data;

import io.reactivex.Observable;

/**
 * Presenter contract for generic data screens.
 */
public interface DataPresenter {
    Observable<BaseResponse<Template2Data>> getTemplateBooks(String cateId, int page);

    Observable<BaseResponse<Template2Data>> getTemplateBooksByTag(String channelId, String rid, int page);
}
