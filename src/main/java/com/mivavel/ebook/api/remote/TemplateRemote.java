/*
 * Serves paged book lists over the network. Each method forwards its arguments, including page,
 * unchanged to BookApi through the client that RetrofitClient.getInstance() returns on every call.
 * Nothing here checks for null or range, so any page value reaches the service call as given.
 */
package com.mivavel.ebook.api.remote;

import com.mivavel.ebook.api.client.RetrofitClient;
import com.mivavel.ebook.api.BookApi;
import com.mivavel.ebook.contract.TemplateSource;
import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.model.entity.TemplateData;

import io.reactivex.Observable;

public class TemplateRemote implements TemplateSource {
    @Override
    public Observable<BaseResponse<TemplateData>> getTemplateBooks(String cateId, int page) {
        // Both methods return TemplateData. Lookup by cateId uses getCateList, and lookup by
        // channelId and rid uses getTemplateList.
        return RetrofitClient.getInstance().createService(BookApi.class).getCateList(cateId, page);
    }

    @Override
    public Observable<BaseResponse<TemplateData>> getTemplateBooksByTag(String channelId, String rid, int page) {
        return RetrofitClient.getInstance().createService(BookApi.class).getTemplateList(channelId, rid, page);
    }
}
