package com.mivavel.ebook.api.remote;

import com.mivavel.ebook.api.client.RetrofitClient;
import com.mivavel.ebook.api.BookApi;
import com.mivavel.ebook.contract.BookshelfPresenter;
import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.model.entity.BookshelfData;

import io.reactivex.Observable;

/**
 * Each call builds a fresh BookApi proxy. Nothing runs until the returned Observable is
 * subscribed.
 */
public class BookshelfRemote implements BookshelfPresenter {

    @Override
    public Observable<BaseResponse<BookshelfData>> getBookshelf(String uid) {
        return RetrofitClient.getInstance().createService(BookApi.class).getBookshelf(uid);
    }

    @Override
    public Observable<BaseResponse> removeBookshelf(String uid, String book_id) {
        // The reply is a raw BaseResponse with no typed payload.
        return RetrofitClient.getInstance().createService(BookApi.class).removeFromBookshelf(uid, book_id);
    }
}
