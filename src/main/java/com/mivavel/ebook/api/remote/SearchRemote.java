package com.mivavel.ebook.api.remote;

import com.mivavel.ebook.api.client.RetrofitClient;
import com.mivavel.ebook.api.BookApi;
import com.mivavel.ebook.contract.SearchSource;
import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.model.entity.SearchData;

import io.reactivex.Observable;

public class SearchRemote implements SearchSource {

    @Override
    public Observable<BaseResponse<SearchData>> searchBooks(String keyword, int page) {
        // keyword and page go unchanged to BookApi.search, and empty input is not filtered here.
        return RetrofitClient.getInstance().createService(BookApi.class).search(keyword, page);
    }
}
