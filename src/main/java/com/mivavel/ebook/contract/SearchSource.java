package com.mivavel.ebook.contract;

import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.model.entity.SearchData;

import io.reactivex.Observable;

/**
 * Data source for the search screen, implemented by SearchRemote.
 */
public interface SearchSource {
    Observable<BaseResponse<SearchData>> searchBooks(String keyword, int page);
}
