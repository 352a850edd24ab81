package com.mivavel.ebook.api.remote;

import com.mivavel.ebook.api.client.RetrofitClient;
import com.mivavel.ebook.api.BookApi;
import com.mivavel.ebook.contract.ChapterPresenter;
import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.model.entity.ChapterData;

import io.reactivex.Observable;

public class ChapterRemote implements ChapterPresenter {

    @Override
    public Observable<BaseResponse<ChapterData>> getChapters(String uid, String bid, String source, int page) {
        // All four arguments pass through unchanged. page is not range-checked here, so any value
        // is forwarded.
        return RetrofitClient.getInstance().createService(BookApi.class).getChapters(uid, bid, source, page);
    }
}
