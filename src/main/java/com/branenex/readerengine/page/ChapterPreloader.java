/*
 * Schedules background loading of the chapters around the one being read: the chapter before it
 * and up to three after it, or only the next one when the current chapter is VIP and not cached.
 * One lazily created instance owns a single HandlerThread, and each chosen chapter becomes a task
 * posted to that thread. A chapter is skipped if its id is already in preloadingIds. The tasks and
 * their callbacks add and remove those ids, and in the forward pass an in-flight id stops all
 * later posts. onFinished drops whatever is still queued.
 */
package com.branenex.readerengine.page;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import com.branenex.app.components.book.ChapterManager;
import com.branenex.z.components.entity.ChapterItem;
import com.branenex.z.core.log.Logger;

import java.util.ArrayList;

public class ChapterPreloader {
    /**
     * Set once under the class lock in getInstance and never reset, so every caller shares one
     * thread and one queue.
     */
    private static volatile ChapterPreloader instance = null;
    private PreloadThread thread;
    private Handler handler = null;
    /**
     * Ids of chapters whose task has started and whose callback has not yet reported. It is
     * package-private because the tasks and callbacks add and remove entries directly.
     */
    ArrayList<Long> preloadingIds;

    private ChapterPreloader() {
        if (null == thread) {
            thread = new PreloadThread("ChapterLoadHandlerThread", Process.THREAD_PRIORITY_URGENT_DISPLAY);
            // The thread must be started before getLooper, which returns null for an unstarted
            // HandlerThread; once the thread is started, getLooper waits until the looper is
            // ready.
            thread.start();
            // Runnables posted here run directly on the preload thread; only plain messages reach
            // PreloadThread.handleMessage.
            handler = new Handler(thread.getLooper(), thread);
            preloadingIds = new ArrayList<>();
        }
    }

    private void preloadPrevChapter(int chapterIndex, ArrayList<ChapterItem> chapterItems, long bookId, int renderWidth, int renderHeight) {
        // Index 0 has no previous chapter, so chapterIndex 0 gives -1 and nothing is posted.
        if (chapterIndex - 1 < 0 || chapterIndex - 1 >= chapterItems.size()) return;

        ChapterItem prevChapterItem = chapterItems.get(chapterIndex - 1);
        if (prevChapterItem == null) return;

        long prevChapterId = prevChapterItem.ChapterId;

        // 如果正在预加载这个章节，则不再重复预加载
        if (preloadingIds.contains(prevChapterId)) {
            return;
        }

        handler.post(new PrevPreloadTask(this, bookId, renderWidth, renderHeight, prevChapterId, prevChapterItem));
    }

    private void preloadNextChapters(int chapterIndex, ArrayList<ChapterItem> chapterItems, long bookId, int renderWidth, int renderHeight, int chaptersAmount) {
        // Positions are walked in increasing order. For example, chapterIndex 5 with amount 3 and
        // a list of size 7 posts only index 6, because 7 and 8 are past the end.
        for (int i = 1; i <= chaptersAmount; i++) {
            if (chapterIndex + i >= chapterItems.size()) continue;

            Logger.errorWithTag("chapterIndex + i)", String.valueOf(chapterIndex + i));
            ChapterItem nextChapterItem = chapterItems.get(chapterIndex + i);
            if (nextChapterItem == null) continue;

            long nextChapterId = nextChapterItem.ChapterId;

            Logger.errorWithTag("preLoadNextChapter nextChapterId", String.valueOf(nextChapterId));
            // 如果正在预加载这个章节，则停止后续章节的预加载
            if (preloadingIds.contains(nextChapterId)) {
                return;
            }

            handler.post(new NextPreloadTask(this, bookId, renderWidth, renderHeight, nextChapterId, nextChapterItem));
        }
    }

    public static ChapterPreloader getInstance() {
        synchronized(ChapterPreloader.class) {
            if (null == instance) {
                instance = new ChapterPreloader();
            }
        }

        return instance;
    }

    /**
     * Clears every queued task and message, since a null token matches all of them; a task that is
     * already running is not stopped.
     */
    public void onFinished() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 预加载章节
     *
     * 默认往后加载3章 同时最前面加载一章
     *
     * @param bookId            书籍ID
     * @param currentChapterId  当前阅读的章节ID
     * @param renderWidth       渲染区域的宽度
     * @param renderHeight      渲染区域的高度
     */
    public void preloadChapter(long currentChapterId, long bookId, long firstChapterId, int renderWidth, int renderHeight) {
        // The show order is used directly as an index into getChapters, so both must follow the
        // same ordering.
        int chapterIndex = ChapterManager.getInstance(bookId).getShowOrderById(currentChapterId);
        ArrayList<ChapterItem> chapterItems = ChapterManager.getInstance(bookId).getChapters();

        if (chapterItems == null || chapterItems.size() <= 0) return;

        ChapterItem chapterItem = ChapterManager.getInstance(bookId).getChapterById(currentChapterId);
        if (chapterItem == null ) return;

        // 如果是VIP章节且未缓存，则只往后预加载一章，不预加载上一章
        int chaptersAmount;
        if (chapterItem.IsVip == 1 && !ChapterManager.getInstance(bookId).isChapterCached(currentChapterId)) {
            chaptersAmount = 1;
        } else {
            // 预加载上一章
            preloadPrevChapter(chapterIndex, chapterItems, bookId, renderWidth, renderHeight);
            chaptersAmount = 3;
        }

        preloadNextChapters(chapterIndex, chapterItems, bookId, renderWidth, renderHeight, chaptersAmount);
    }

    /**
     * handleMessage returns false, so a plain message goes on to Handler.handleMessage, while
     * posted tasks never pass through here.
     */
    private class PreloadThread extends HandlerThread implements Handler.Callback {

        public PreloadThread(String name, int priority) {
            super(name, priority);
        }

        @Override
        public boolean handleMessage(Message msg) {
            Logger.error("handleMessage CurrentThread = " + Thread.currentThread().getName());
            return false;
        }
    }
}
