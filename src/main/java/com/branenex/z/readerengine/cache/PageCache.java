/*
 * Keeps paged chapters for any book in one process-wide LRU cache, keyed "bookId_chapterId", with
 * a staging key that has "_new" appended. putNewChapter writes to the staging key, getChapter
 * reads the plain key first and then the staged one, and renameChapter copies a staged entry to
 * the plain key. reset throws the whole cache away and builds an empty one.
 */
package com.branenex.z.readerengine.cache;

import android.support.v4.util.LruCache;

import com.branenex.z.core.log.Logger;
import com.branenex.z.readerengine.entity.ChapterInfo;
import com.branenex.z.readerengine.entity.qd.QDRichPageType;
import com.branenex.z.readerengine.entity.qd.ReaderPage;

import java.util.ArrayList;
import java.util.Map;

public class PageCache {

    private static volatile PageCache instance;
    private LruCache<String, ChapterInfo> cache;

    private PageCache() {
        reset();
    }

    /**
     * The lock is taken on every call, not only the first; the volatile field publishes the
     * constructed instance to other threads.
     */
    public static PageCache getInstance() {
        synchronized (PageCache.class) {
            if (instance == null) {
                instance = new PageCache();
            }
        }
        return instance;
    }

    public ChapterInfo getChapter(final long chapterId, final long bookId) {
        try {
            // The plain key wins over the staged one: book 7, chapter 42 reads "7_42" and then
            // "7_42_new". Any exception is logged and reported as a miss.
            ChapterInfo chapterInfo = cache.get(bookId + "_" + chapterId);
            if (null == chapterInfo) {
                chapterInfo = cache.get(bookId + "_" + chapterId + "_new");
            }
            return chapterInfo;
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }
    }

    public void reset() {
        if (null != cache) {
            cache.evictAll();
            cache = null;
        }
        // The 100000 budget is counted in sizeOf units, not entries. Each entry weighs its largest
        // page end offset, so pages ending at 480 and 950 weigh 950, and a chapter with no pages
        // weighs 0. Above the budget, the least recently used entries are evicted.
        cache = new LruCache<String, ChapterInfo>(100000) {
            @Override
            protected int sizeOf(final String key, final ChapterInfo value) {
                int maxPageIndex = 0;
                for (int i = 0; i < value.getPages().size(); i++) {
                    final ReaderPage page = value.getPages().get(i);
                    if (maxPageIndex < page.getEndOffset()) {
                        maxPageIndex = page.getEndOffset();
                    }
                }
                return maxPageIndex;
            }
        };
    }

    public void putNewChapter(final long chapterId, final long bookId, final ChapterInfo chapterInfo) {
        cache.put(bookId + "_" + chapterId + "_new", chapterInfo);
    }

    public void removeChaptersOfType(final long bookId, final QDRichPageType pageType) {
        final ArrayList<String> removeKeys = new ArrayList<>();
        for (Map.Entry<String, ChapterInfo> entry : cache.snapshot().entrySet()) {
            final String cacheKey = entry.getKey();
            final ChapterInfo chapterInfo = entry.getValue();
            // The trailing underscore keeps book 1 from matching keys of book 12. The type comes
            // from the first page only, and chapters with no pages are never removed.
            if (cacheKey.startsWith(bookId + "_") && chapterInfo.getPages().size() > 0 &&
                    (pageType == QDRichPageType.PAGE_TYPE_ALL || chapterInfo.getPages().get(0).getPageType() == pageType)) {
                removeKeys.add(cacheKey);
            }
        }
        for (String removeKey: removeKeys) {
            cache.remove(removeKey);
        }
    }

    public boolean renameChapter(final String newCacheKey, final String oldCacheKey) {
        boolean exist = false;
        // The entry is copied, not moved, so it also stays under the old key. Returns true when
        // the new key already held an entry, which is replaced. If the old key is absent, nothing
        // changes and false is returned.
        final ChapterInfo chapterInfo = cache.get(oldCacheKey);
        if (chapterInfo != null) {
            final ChapterInfo info = cache.get(newCacheKey);
            if (info != null) {
                exist = true;
            }
            cache.remove(newCacheKey);
            cache.put(newCacheKey, chapterInfo);
        }
        return exist;
    }

    /**
     * Removes the chapter under the plain key and any "_new" staged entry.
     */
    public void removeChapter(final long chapterId, final long bookId) {
        cache.remove(bookId + "_" + chapterId);
        cache.remove(bookId + "_" + chapterId + "_new");
    }
}
