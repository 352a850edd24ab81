package com.mivavel.ebook.contract;

import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.model.entity.ChapterData;

import io.reactivex.Observable;

/**
 * Data source for the chapter screen, implemented by ChapterRemote.
 */
public interface ChapterSource {
    Observable<BaseResponse<ChapterData>> getChapters(String token, String bookId, String startChapterId, int limit);
}
