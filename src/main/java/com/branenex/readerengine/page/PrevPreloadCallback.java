/*
 * Receives the result of the backward preload request and mirrors NextPreloadCallback. Every
 * outcome except onFinished clears the task's id from preloadingIds. Content is turned into pages
 * by the task's loader, and a chapter error shows the buy page.
 */
package com.branenex.readerengine.page;

import com.branenex.app.components.book.ChapterListener;
import com.branenex.z.components.entity.ChapterContentItem;
import com.branenex.z.core.log.Logger;
import com.branenex.z.readerengine.loader.ReaderChapterLoader;

class PrevPreloadCallback implements ChapterListener {
    final PrevPreloadTask task;
    final ReaderChapterLoader loader;

    PrevPreloadCallback(PrevPreloadTask task, ReaderChapterLoader loader) {
        this.task = task;
        this.loader = loader;
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onChapterContent(ChapterContentItem chapterItem, long chapterId) {
        Logger.error("preload onPaging prevChapterId = " + task.chapterId);
        // Uses the task's id and chapter name rather than the chapterId argument, so the pages are
        // filed under the chapter that was requested.
        loader.buildChapterPages(chapterItem, task.chapterId, task.chapterItem.ChapterName);
        task.preloader.preloadingIds.remove(task.chapterId);
    }

    @Override
    public void onFailureWithCode(String errorMsg, int code) {
        task.preloader.preloadingIds.remove(task.chapterId);
    }

    @Override
    public void onChapterError(String errorMsg, long chapterId) {
        Logger.error("preload onBuy prevChapterId = " + task.chapterId);
        loader.showBuyPage(errorMsg, task.chapterId, task.chapterItem.ChapterName);
        task.preloader.preloadingIds.remove(task.chapterId);
    }

    @Override
    public void onCacheResult(boolean success) {
        task.preloader.preloadingIds.remove(task.chapterId);
    }
}
