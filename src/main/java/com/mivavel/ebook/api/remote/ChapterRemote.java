package com.mivavel.ebook.api.remote;

import com.mivavel.ebook.api.client.RetrofitClient;
import com.mivavel.ebook.api.BookApi;
import com.mivavel.ebook.contract.ChapterSource;
import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.model.entity.ChapterData;

import io.reactivex.Observable;

public class ChapterRemote implements ChapterSource {

    @Override
    public Observable<BaseResponse<ChapterData>> getChapters(String token, String bookId, String startChapterId, int limit) {
        // All four arguments pass through unchanged. limit is not range-checked here, so any value
        // is forwarded.
        return RetrofitClient.getInstance().createService(BookApi.class).getChapters(token, bookId, startChapterId, limit);
    }
}
