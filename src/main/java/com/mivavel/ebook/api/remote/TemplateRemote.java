package com.mivavel.ebook.api.remote;

import com.mivavel.ebook.api.client.RetrofitClient;
import com.mivavel.ebook.api.BookApi;
import com.mivavel.ebook.contract.DataPresenter;
import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.model.entity.Template2Data;

import io.reactivex.Observable;

public class TemplateRemote implements DataPresenter {
    @Override
    public Observable<BaseResponse<Template2Data>> getTemplateBooks(String tab, int page) {
        // Both methods return Template2Data. Lookup by tab uses getCateList, and lookup by modular
        // and scene uses getTemplateList.
        return RetrofitClient.getInstance().createService(BookApi.class).getCateList(tab, page);
    }

    @Override
    public Observable<BaseResponse<Template2Data>> getTemplateBooksByTag(String modular, String scene, int page) {
        return RetrofitClient.getInstance().createService(BookApi.class).getTemplateList(modular, scene, page);
    }
}
