/*
 * Reports a chapter's load by id: loading with its title, then loaded, or an error with message
 * and code.
 */
package com.branenex.z.readerengine.listeners;

public interface ChapterLoadListener {

    void onChapterLoaded(final long chapterId);

    void onChapterLoading(final long chapterId, final String chapterTitle);

    void onChapterError(final String errMsg, final int errorCode, final long chapterId,
                        final String chapterTitle);
}
