/*
 * Runs on the preload thread to fetch and page the chapter before the current one, through a new
 * loader sized to the render area.
 */
package com.branenex.readerengine.page;

import com.branenex.z.components.entity.ChapterItem;
import com.branenex.z.core.log.Logger;
import com.branenex.z.readerengine.loader.ReaderChapterLoader;

class PrevPreloadTask implements Runnable {
    final ChapterPreloader preloader;
    final long bookId;
    final int renderWidth;
    final int renderHeight;
    final long chapterId;
    final ChapterItem chapterItem;

    PrevPreloadTask(ChapterPreloader preloader, long bookId, int renderWidth, int renderHeight,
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
        ReaderChapterLoader chapterLoader = new ReaderChapterLoader(bookId);
        chapterLoader.createRenderer(renderWidth, renderHeight);

        Logger.error("preload ChapterId:" + chapterId);
        // The id is marked in flight before the request, and PrevPreloadCallback clears it.
        preloader.preloadingIds.add(chapterId);
        // Passes a fixed false as the second argument, where NextPreloadTask passes the
        // auto-buy-next preference.
        chapterLoader.requestChapter(chapterId, false, new PrevPreloadCallback(this, chapterLoader));
    }
}
