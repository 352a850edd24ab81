/*
 * Receives the result of one forward preload request. Every outcome except onFinished removes the
 * task's chapter id from the preloader's in-flight list, so the chapter can be queued again.
 * Content is paged with the same loader the task sized, and a chapter error shows the buy page
 * instead.
 */
package com.branenex.readerengine.page;

import com.branenex.app.components.book.ChapterListener;
import com.branenex.z.components.entity.ChapterContentItem;
import com.branenex.z.core.log.Logger;
import com.branenex.z.readerengine.loader.ReaderChapterLoader;

class NextPreloadCallback implements ChapterListener {
    final NextPreloadTask task;
    final ReaderChapterLoader loader;

    NextPreloadCallback(NextPreloadTask task, ReaderChapterLoader loader) {
        this.task = task;
        this.loader = loader;
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onChapterContent(ChapterContentItem chapterItem, long chapterId) {
        Logger.error("preload onPaging nextChapterId = " + task.chapterId + " CurrentThread = " + Thread.currentThread().getName());
        loader.buildChapterPages(chapterItem, task.chapterId, task.chapterItem.ChapterName);
        // The long id is boxed to Long and cannot narrow to the int index overload, so this
        // removes the entry by value, not by position.
        task.preloader.preloadingIds.remove(task.chapterId);
    }

    @Override
    public void onFailureWithCode(String errorMsg, int code) {
        task.preloader.preloadingIds.remove(task.chapterId);
    }

    @Override
    public void onChapterError(String errorMsg, long chapterId) {
        Logger.error("preload onBuy nextChapterId = " + task.chapterId);
        loader.showBuyPage(errorMsg, task.chapterId, task.chapterItem.ChapterName);
        task.preloader.preloadingIds.remove(task.chapterId);
    }

    @Override
    public void onCacheResult(boolean success) {
        task.preloader.preloadingIds.remove(task.chapterId);
    }
}
