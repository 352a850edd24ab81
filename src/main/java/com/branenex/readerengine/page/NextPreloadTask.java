/*
 * Runs on the preload thread to fetch and page one chapter after the current one. It uses a fresh
 * loader whose renderer matches the page size given when the task was posted.
 */
package com.branenex.readerengine.page;

import com.branenex.z.components.entity.ChapterItem;
import com.branenex.z.components.preferences.ReaderPreferences;
import com.branenex.z.core.log.Logger;
import com.branenex.z.readerengine.loader.ReaderChapterLoader;

class NextPreloadTask implements Runnable {
    final ChapterPreloader preloader;
    final long bookId;
    final int renderWidth;
    final int renderHeight;
    final long chapterId;
    final ChapterItem chapterItem;

    NextPreloadTask(ChapterPreloader preloader, long bookId, int renderWidth, int renderHeight,
                    long chapterId, ChapterItem chapterItem) {
        this.preloader = preloader;
        this.bookId = bookId;
        this.renderWidth = renderWidth;
        this.renderHeight = renderHeight;
        this.chapterId = chapterId;
        this.chapterItem = chapterItem;
    }

    @Override
    public void run() {
        // The preference is read when the task runs, not when it was posted, so a change to the
        // setting in between applies.
        boolean autoBuyNext = ReaderPreferences.getInstance().isAutoBuyNextChapter();

        ReaderChapterLoader chapterLoader = new ReaderChapterLoader(bookId);
        chapterLoader.createRenderer(renderWidth, renderHeight);
        Logger.error("preload ChapterId:" + chapterId);
        // The id is marked before the request, so later preloadChapter calls skip it until
        // NextPreloadCallback removes it.
        preloader.preloadingIds.add(chapterId);
        chapterLoader.requestChapter(chapterId, autoBuyNext, new NextPreloadCallback(this, chapterLoader));
    }
}
