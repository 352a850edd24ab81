package com.mivavel.ebook.api.remote;

import com.mivavel.ebook.api.client.RetrofitClient;
import com.mivavel.ebook.api.BookApi;
import com.mivavel.ebook.contract.CateSource;
import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.model.entity.CateData;

import io.reactivex.Observable;

public class CategoryRemote implements CateSource {
    @Override
    public Observable<BaseResponse<CateData>> getCategories(String channelId) {
        // getCategories maps to getCateIndex, and channelId is forwarded with no null or empty
        // check.
        return RetrofitClient.getInstance().createService(BookApi.class).getCateIndex(channelId);
    }
}
