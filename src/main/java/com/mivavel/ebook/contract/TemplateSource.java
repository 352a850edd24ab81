package com.mivavel.ebook.contract;

import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.model.entity.Template2Data;

import io.reactivex.Observable;

/**
 * Data source for template book lists, implemented by TemplateRemote.
 */
public interface TemplateSource {
    Observable<BaseResponse<Template2Data>> getTemplateBooks(String cateId, int page);

    Observable<BaseResponse<Template2Data>> getTemplateBooksByTag(String channelId, String rid, int page);
}
