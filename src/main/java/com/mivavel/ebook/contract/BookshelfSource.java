package com.mivavel.ebook.contract;

import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.model.entity.BookshelfData;

import io.reactivex.Observable;

/**
 * Data source for the bookshelf screen, implemented by BookshelfRemote.
 */
public interface BookshelfSource {
    Observable<BaseResponse<BookshelfData>> getBookshelf(String token);

    Observable<BaseResponse> removeBookshelf(String token, String bookIds);
}
