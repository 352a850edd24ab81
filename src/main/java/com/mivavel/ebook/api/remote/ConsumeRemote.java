package com.mivavel.ebook.api.remote;

import com.mivavel.ebook.api.client.RetrofitClient;
import com.mivavel.ebook.api.UserApi;
import com.mivavel.ebook.contract.ConsumeSource;
import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.model.entity.ConsumeData;

import io.reactivex.Observable;

public class ConsumeRemote implements ConsumeSource {

    @Override
    public Observable<BaseResponse<ConsumeData>> getConsumeRecords(String token, int page) {
        // Consumption records come from UserApi, not BookApi, and token and page are forwarded
        // unchecked.
        return RetrofitClient.getInstance().createService(UserApi.class).getConsumed(token, page);
    }
}
