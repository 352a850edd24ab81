package com.branenex.app.components.book;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.branenex.z.components.entity.ChapterContentItem;
import com.branenex.z.components.entity.ChapterItem;
import com.branenex.z.core.AppContext;
import com.branenex.z.core.network.ExecutorPools;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Updates a book's chapter list and downloads chapters into their content files, one chapter at a
 * time, telling the screens through the "com.reader.components.ACTION_DOWNLOAD_MANAGER" broadcast
 * that DownloadReceiver follows: state 2 started, 3 chapter list updated (updateChapterReturn), 4
 * progress in percent, 5 finished, 6 failed (code, msg). Chapters not bought are skipped.
 */
public class BookDownloadManager {

    public static final String ACTION = "com.reader.components.ACTION_DOWNLOAD_MANAGER";

    private static BookDownloadManager instance;
    private final HashSet<Long> downloadingBooks = new HashSet<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized BookDownloadManager getInstance() {
        if (instance == null) {
            instance = new BookDownloadManager();
        }
        return instance;
    }

    /**
     * Updates the chapter list on a worker thread and broadcasts state 3 with
     * ChapterManager.updateChapterList's result. clearAndPull asks for the whole list again
     * instead of only the chapters after the last one stored.
     */
    public void startBookThread(final long bookId, final boolean clearAndPull) {
        ExecutorPools.getPool(ExecutorPools.POOL_WORKER).submit(new Runnable() {
            @Override
            public void run() {
                int result = ChapterManager.getInstance(bookId).updateChapterList(clearAndPull, false);
                Intent intent = stateIntent(bookId, 3);
                intent.putExtra("updateChapterReturn", result);
                AppContext.getApplication().sendBroadcast(intent);
            }
        });
    }

    /**
     * Fetches the chapter list first, as the chapters are looked up in it (a book never opened in
     * the reader has none stored).
     */
    public void enqueueBook(long bookId, List<Long> chapterIds) {
        updateListAndDownload(bookId, new ArrayList<>(chapterIds), true);
    }

    /**
     * Downloads every chapter of the book; updateList fetches the chapter list first, and
     * showProgress sends the start and progress broadcasts.
     */
    public void enqueueBookWithOptions(long bookId, boolean updateList, boolean showProgress) {
        if (!updateList) {
            startDownload(bookId, allChapterIds(bookId), showProgress);
            return;
        }
        updateListAndDownload(bookId, null, showProgress);
    }

    /**
     * Updates the chapter list on a worker thread, then downloads chapterIds (every chapter when
     * null) from the main thread.
     */
    private void updateListAndDownload(final long bookId, final ArrayList<Long> chapterIds, final boolean showProgress) {
        ExecutorPools.getPool(ExecutorPools.POOL_WORKER).submit(new Runnable() {
            @Override
            public void run() {
                ChapterManager.getInstance(bookId).updateChapterList(false, false);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        startDownload(bookId, chapterIds != null ? chapterIds : allChapterIds(bookId), showProgress);
                    }
                });
            }
        });
    }

    public synchronized boolean isDownloading(long bookId) {
        return downloadingBooks.contains(bookId);
    }

    /**
     * The chapters of the book whose content file is on disk.
     */
    public static ArrayList<Long> getDownloadedChapterIds(long bookId) {
        ArrayList<Long> ids = new ArrayList<>();
        ChapterManager manager = ChapterManager.getInstance(bookId);
        for (long id : allChapterIds(bookId)) {
            if (manager.isChapterCached(id)) {
                ids.add(id);
            }
        }
        return ids;
    }

    private static ArrayList<Long> allChapterIds(long bookId) {
        ArrayList<Long> ids = new ArrayList<>();
        ArrayList<ChapterItem> chapters = ChapterManager.getInstance(bookId).getChapters();
        if (chapters != null) {
            for (ChapterItem chapter : chapters) {
                ids.add(chapter.ChapterId);
            }
        }
        return ids;
    }

    private void startDownload(long bookId, ArrayList<Long> chapterIds, boolean showProgress) {
        synchronized (this) {
            if (!downloadingBooks.add(bookId)) {
                return;
            }
        }
        if (showProgress) {
            AppContext.getApplication().sendBroadcast(stateIntent(bookId, 2));
        }
        new ChapterQueue(bookId, chapterIds, showProgress).next();
    }

    private synchronized void finish(long bookId) {
        downloadingBooks.remove(bookId);
    }

    private static Intent stateIntent(long bookId, int state) {
        Intent intent = new Intent(ACTION);
        intent.putExtra("qdbookid", bookId);
        intent.putExtra("state", state);
        return intent;
    }

    /**
     * Fetches the chapters in turn through ChapterManager's prefetch, which writes a chapter's
     * file unless it is already there; each answer starts the next one.
     */
    private class ChapterQueue implements ChapterListener {
        private final long bookId;
        private final ArrayList<Long> chapterIds;
        private final boolean showProgress;
        private int done;

        ChapterQueue(long bookId, ArrayList<Long> chapterIds, boolean showProgress) {
            this.bookId = bookId;
            this.chapterIds = chapterIds;
            this.showProgress = showProgress;
        }

        void next() {
            if (done >= chapterIds.size()) {
                finish(bookId);
                AppContext.getApplication().sendBroadcast(stateIntent(bookId, 5));
                return;
            }
            ChapterManager.getInstance(bookId).prefetchChapterContent(ExecutorPools.POOL_SINGLE,
                    chapterIds.get(done), false, this);
        }

        private void advance() {
            done++;
            if (showProgress) {
                Intent intent = stateIntent(bookId, 4);
                intent.putExtra("progress", done * 100 / chapterIds.size());
                AppContext.getApplication().sendBroadcast(intent);
            }
            next();
        }

        @Override
        public void onFinished() {
        }

        @Override
        public void onChapterContent(ChapterContentItem item, long chapterId) {
        }

        @Override
        public void onCacheResult(boolean result) {
            advance();
        }

        @Override
        public void onChapterError(String error, long chapterId) {
            // Not bought: skipped.
            advance();
        }

        @Override
        public void onFailureWithCode(String error, int code) {
            finish(bookId);
            Intent intent = stateIntent(bookId, 6);
            intent.putExtra("code", code);
            intent.putExtra("msg", error);
            AppContext.getApplication().sendBroadcast(intent);
        }
    }
}
