package com.mivavel.ebook.contract;

import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.model.entity.TemplateData;

import io.reactivex.Observable;

/**
 * Data source for template book lists, implemented by TemplateRemote.
 */
public interface TemplateSource {
    Observable<BaseResponse<TemplateData>> getTemplateBooks(String cateId, int page);

    Observable<BaseResponse<TemplateData>> getTemplateBooksByTag(String channelId, String rid, int page);
}
