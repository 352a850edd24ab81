package com.mivavel.ebook.contract;

import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.model.entity.CateData;

import io.reactivex.Observable;

/**
 * Data source for the category screen, implemented by CategoryRemote.
 */
public interface CateSource {
    Observable<BaseResponse<CateData>> getCategories(String channelId);
}
