package com.mivavel.ebook.contract;

import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.model.entity.BookInfo;

import io.reactivex.Observable;

/**
 * Presenter contract for the book info screen.
 */
public interface BookInfoPresenter {
    Observable<BaseResponse<BookInfo>> getBookInfo(String bookId, String token);
}
