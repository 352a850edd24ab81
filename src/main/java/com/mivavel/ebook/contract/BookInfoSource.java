package com.mivavel.ebook.contract;

import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.model.entity.BookInfo;

import io.reactivex.Observable;

/**
 * Data source for the book info screen, implemented by BookInfoRemote.
 */
public interface BookInfoSource {
    Observable<BaseResponse<BookInfo>> getBookInfo(String bookId, String token);
}
