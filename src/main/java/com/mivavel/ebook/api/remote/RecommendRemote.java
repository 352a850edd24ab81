/*
 * Fetches recommended books by calling BookApi's getRecommend with no arguments, through the
 * client that RetrofitClient.getInstance() returns on each call, so base URL changes are picked
 * up.
 */
package com.mivavel.ebook.api.remote;

import com.mivavel.ebook.api.client.RetrofitClient;
import com.mivavel.ebook.api.BookApi;
import com.mivavel.ebook.contract.RecommendSource;
import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.model.entity.RecommendData;

import io.reactivex.Observable;

public class RecommendRemote implements RecommendSource {
    @Override
    public Observable<BaseResponse<RecommendData>> getRecommendations() {
        return RetrofitClient.getInstance().createService(BookApi.class).getRecommend();
    }
}
