package com.mivavel.ebook.contract;

import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.model.entity.SearchData;

import io.reactivex.Observable;

/**
 * Presenter contract for the search screen.
 */
public interface SearchPresenter {
    Observable<BaseResponse<SearchData>> searchBooks(String keyword, int page);
}
