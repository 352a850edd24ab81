package com.mivavel.ebook.contract;

import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.model.entity.BookshelfData;

import io.reactivex.Observable;

/**
 * Presenter contract for the bookshelf screen.
 */
public interface BookshelfPresenter {
    Observable<BaseResponse<BookshelfData>> getBookshelf(String token);

    Observable<BaseResponse> removeBookshelf(String token, String bookIds);
}
