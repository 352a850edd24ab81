/*
 * Callbacks for chapter loads: content or an error per chapter id, coded failures, completion, and
 * a boolean cache result.
 */
package com.branenex.app.components.book;

import com.branenex.z.components.entity.ChapterContentItem;

public interface ChapterListener {

    void onFinished();

    void onChapterContent(ChapterContentItem item, long chapterId);

    void onFailureWithCode(String error, int code);

    void onChapterError(String error, long chapterId);

    void onCacheResult(boolean result);

}
