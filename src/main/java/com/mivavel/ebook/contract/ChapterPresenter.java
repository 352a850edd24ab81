package com.mivavel.ebook.contract;

import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.model.entity.ChapterData;

import io.reactivex.Observable;

/**
 * Presenter contract for the chapter screen.
 */
public interface ChapterPresenter {
    Observable<BaseResponse<ChapterData>> getChapters(String token, String bookId, String startChapterId, int limit);
}
