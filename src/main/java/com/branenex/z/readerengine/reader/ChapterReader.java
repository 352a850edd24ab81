package com.branenex.z.readerengine.reader;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.branenex.app.components.book.ChapterManager;
import com.branenex.readerengine.page.ChapterPreloader;
import com.branenex.z.components.entity.BookItem;
import com.branenex.z.components.entity.ChapterItem;
import com.branenex.z.components.preferences.ReaderPreferences;
import com.branenex.z.core.log.Logger;
import com.branenex.z.readerengine.cache.PageCache;
import com.branenex.z.readerengine.entity.ChapterInfo;
import com.branenex.z.readerengine.entity.QDPageCategory;
import com.branenex.z.readerengine.entity.RichText;
import com.branenex.z.readerengine.entity.qd.QDRichPageType;
import com.branenex.z.readerengine.entity.qd.ReaderPage;
import com.branenex.z.readerengine.entity.qd.Selection;
import com.branenex.z.readerengine.listeners.ChapterLoadListener;
import com.branenex.z.readerengine.loader.ReaderChapterLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Pages through one chapter at a time. Pages come from PageCache, filled by the loader, and
 * chapter order comes from ChapterManager for bookId.
 */
public class ChapterReader extends BaseReader {

    private int chapterIndex;
    private long chapterId;
    /**
     * Nonzero means the next completed load seeks the page containing this offset. findPageAt
     * clears it once a page matches.
     */
    private long pageOffset;
    private long bookId;
    private int pageIndex;
    private ReaderPage currentPage;
    /**
     * The first completed load positions at the book's saved Position2 and Position3.
     */
    private boolean firstLoad = true;
    private ChapterLoadCallback loadListener;
    private ArrayList<Long> pendingChapterIds = new ArrayList<>();

    public ChapterReader(Context context, BookItem item, int pageWidth, int pageHeight) {
        super(context, item, pageWidth, pageHeight);
        contentLoader = new ReaderChapterLoader(item.QDBookId);
        loadListener = new ChapterLoadCallback();
        contentLoader.setListener(loadListener);
    }

    /**
     * Picks the first page with getStartPos() <= position < getEndPos(). With pages [0,500) and
     * [500,1000), position 700 gives index 1. If no page matches, pageIndex and pageOffset stay
     * unchanged.
     */
    private void findPageAt(long position) {
        Vector<ReaderPage> pages = getPages();
        if (pages == null) {
            return;
        }
        int size = pages.size();
        for (int i = 0; i < size; i++) {
            final ReaderPage page = pages.get(i);
            if (page != null && page.getStartPos() <= position && position < page.getEndPos()) {
                pageIndex = i;
                currentPage = pages.get(pageIndex);
                pageOffset = 0;
                break;
            }
        }
    }

    /**
     * True when the move must cross into another chapter. getPageCount() is 1 for an uncached
     * chapter, so page 0 of such a chapter counts as both its first and last page. The backward
     * case never checks that a previous chapter exists; loadChapterFromEnd handles index -1.
     */
    private boolean hasAdjacentPage(boolean isNext) {
        final int index = getChapterIndex();
        final int count = getPageCount();
        if (isNext) {
            final ArrayList<ChapterItem> chapters = ChapterManager.getInstance(bookId).getChapters();
            final int chapterCount = chapters == null ? 0 : chapters.size();
            return index < chapterCount - 1 && (count - 1 <= pageIndex || count == 0);
        } else {
            return index >= 0 && (pageIndex == 0 || count == 0);
        }
    }

    @Override
    public boolean isLoading() {
        return currentPage != null && currentPage.getPageType() == QDRichPageType.PAGE_TYPE_LOADING;
    }

    @Override
    public boolean moveToNextPage() throws Exception {
        if (hasAdjacentPage(true)) {
            int nextIndex;
            // While ChapterManager is refreshing, the index stored in loadBook plus one is used;
            // the refresh flag is consumed here.
            if (ChapterManager.getInstance(bookId).isRefreshing()) {
                nextIndex = chapterIndex + 1;
                ChapterManager.getInstance(bookId).setRefreshing(false);
            } else {
                nextIndex = getChapterIndex() + 1;
            }
            return loadChapterFromStart(nextIndex, ChapterManager.getInstance(bookId).getChapterIdByShowOrder(nextIndex));
        } else {
            int count = getPageCount();
            if (count > 0 && pageIndex < count - 1) {
                pageIndex++;
                updateCurrentPage();
            }
            updatePageFlags();
            // Fires on every forward move onto the third page, including after stepping back to
            // page 1.
            if (pageIndex == 2) {
                ChapterItem chapter = getChapter();
                trackOpenChapter(String.valueOf(bookId), String.valueOf(chapter.ChapterId));
                trackChapterRead(chapter.IsVip == 0);
            }
        }
        return true;
    }

    @Override
    public void loadCurrentChapter() {
        loadPageContent(chapterId);
    }

    @Override
    public boolean moveToPreviousPage() throws Exception {
        if (hasAdjacentPage(false)) {
            int nextIndex;
            if (ChapterManager.getInstance(bookId).isRefreshing()) {
                // While refreshing, the index stored in loadBook minus one is used; the refresh
                // flag is consumed here.
                nextIndex = chapterIndex - 1;
                ChapterManager.getInstance(bookId).setRefreshing(false);
            } else {
                nextIndex = getChapterIndex() - 1;
            }
            return loadChapterFromEnd(nextIndex, ChapterManager.getInstance(bookId).getChapterIdByShowOrder(nextIndex));
        } else {
            int count = getPageCount();
            if (count > 0 && pageIndex > 0) {
                pageIndex--;
                updateCurrentPage();
            }
            updatePageFlags();
        }
        return true;
    }

    @Override
    public void updatePageState() {
        updateCurrentPage();
        updatePageFlags();
    }

    /**
     * An out-of-range index leaves currentPage unchanged, for example a loading or error
     * placeholder.
     */
    public void updateCurrentPage() {
        final Vector<ReaderPage> pages = getPages();
        if (pages == null) {
            return;
        }
        if (pageIndex <= pages.size() - 1 && pageIndex >= 0) {
            currentPage = pages.get(pageIndex);
        }
    }

    /**
     * With 10 chapters and 12 pages, chapter index 9 on page 11 is the last page of the book. With
     * no pages, page 0 counts as the chapter's last page.
     */
    public void updatePageFlags() {
        final int chapterIndex = getChapterIndex();
        final Vector<ReaderPage> pages = getPages();
        int size = pages == null ? 0 : pages.size();
        int count = getChapterCount();
        if (size > 0) {
            if (chapterIndex >= count - 1 && pageIndex == size - 1) {
                lastPageOfBook = true;
            } else {
                lastPageOfBook = false;
            }
            if (pageIndex == size - 1) {
                lastPageOfChapter = true;
            } else {
                lastPageOfChapter = false;
            }
        } else {
            if (chapterIndex >= count - 1 && pageIndex == size) {
                lastPageOfBook = true;
            } else {
                lastPageOfBook = false;
            }
            if (pageIndex == size) {
                lastPageOfChapter = true;
            } else {
                lastPageOfChapter = false;
            }
        }
        if (chapterIndex == 0 && pageIndex == 0) {
            firstPageOfBook = true;
        } else {
            firstPageOfBook = false;
        }
        int progress = pageIndex;
    }

    /**
     * A selection index of -1 makes the next non-readOnly getPageText start at selection 0.
     */
    public void resetPageStates() {
        Vector<ReaderPage> pages = getPages();
        if (pages == null) {
            return;
        }
        int size = pages.size();
        for (int i = 0; i < size; i++) {
            final ReaderPage page = pages.get(i);
            if (page != null) {
                page.setSelectedIndex(-1);
            }
        }
    }

    @Override
    public String getChapterNameAt(float value) {
        final ArrayList<ChapterItem> chapters = ChapterManager.getInstance(bookId).getChapters();
        if (chapters == null || chapters.size() == 0) {
            return "";
        }
        // The index is truncated: 0.5 with 21 chapters gives 10. value must stay within 0 to 1 to
        // remain in range.
        int index = (int) (value * (chapters.size() - 1));
        return chapters.get(index).ChapterName;
    }

    /**
     * Unless readOnly, the selection cursor advances before reading, so repeated calls step
     * through selections. Returns null past the last selection. [[[...]]], [img=...] and
     * [authorImg=...] markup is stripped.
     */
    @Override
    public String getPageText(boolean readOnly) {
        if (currentPage == null) {
            return null;
        }
        int selectIndex = currentPage.getSelectedIndex();
        if (!readOnly) {
            selectIndex++;
            currentPage.setSelectedIndex(selectIndex);
        }
        final ArrayList<Selection> selections = currentPage.getSelections();
        if (selectIndex >= 0 && selectIndex < selections.size()) {
            final Selection selection = selections.get(selectIndex);
            return selection.getText().replaceAll("\\[\\[\\[([\\s\\S]+?)\\]\\]\\]", "").replaceAll("\\[img=([\\s\\S]+?)\\]", "").replaceAll("\\[authorImg=([\\s\\S]+?)\\]", "");
        }
        return null;
    }

    @Override
    public void setPageIndex(int index) {
        // Out-of-range indexes are ignored.
        if (index >= 0 && index < getPageCount()) {
            pageIndex = index;
            updateCurrentPage();
            updatePageFlags();
        }
    }

    @Override
    public void loadChapter(long id) {
        reloading = false;
        loadingFromEnd = false;
        chapterId = id;
        pageIndex = 0;
        // A synchronous success is positioned here; otherwise the load callback positions the
        // page.
        if (loadPageContent(id)) {
            updatePageState();
        }
    }

    @Override
    public void restorePosition(long chapterId, long startOffset, long endOffset) {
        reloading = false;
        loadingFromEnd = false;
        this.chapterId = chapterId;
        // Kept so an asynchronous completion also seeks this offset.
        pageOffset = startOffset;
        if (loadPageContent(chapterId)) {
            findPageAt(startOffset);
            updatePageFlags();
        }
    }

    @Override
    public void closeChapter(long currentChapterId, boolean needClear) {
        if (needClear) {
            // The cache is cleared before preloading, so the preload fills the fresh cache.
            PageCache.getInstance().reset();
        }
        if (contentLoader != null) {
            final boolean isAutoBuyEnabled = ReaderPreferences.getInstance().isAutoBuyNextChapter();
            contentLoader.preloadChapter(currentChapterId, isAutoBuyEnabled);
        }
    }

    public void trackOpenChapter(String bookId, String chapterId) {
        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("book_id", bookId);
        eventParams.put("bookId_chapterId", bookId + "_" + chapterId);
        MobclickAgent.onEvent(context, "openBookChapter", eventParams);
    }

    @Override
    public boolean hasNextChapter() {
        final int index = getChapterIndex();
        // True only if the next chapter is already paginated in PageCache.
        if (index + 1 >= ChapterManager.getInstance(bookId).getChapterCount()) {
            return false;
        }
        final long chapterId = ChapterManager.getInstance(bookId).getChapterIdByShowOrder(index + 1);
        ChapterInfo chapterInfo = PageCache.getInstance().getChapter(chapterId, bookId);
        return chapterInfo != null && chapterInfo.getPages().size() > 0;
    }

    /**
     * A negative index returns false without loading. reloading makes the loader's loading
     * callback report onReloading.
     */
    public boolean loadChapterFromStart(int chapterIndex, long chapterId) {
        if (chapterIndex >= 0) {
            resetPageStates();
            this.chapterId = chapterId;
            loadingFromEnd = false;
            reloading = true;
            boolean success = loadPageContent(chapterId);
            if (success) {
                if (getPageCount() > 0) {
                    pageIndex = 0;
                    updateCurrentPage();
                }
                updatePageFlags();
            }

            return success;
        }

        return false;
    }

    @Override
    public void loadChapterAt(float value) {
        reloading = false;
        loadingFromEnd = false;
        final ArrayList<ChapterItem> chapters = ChapterManager.getInstance(bookId).getChapters();
        if (chapters == null || chapters.size() == 0) {
            return;
        }

        int index = (int) (value * (chapters.size() - 1));
        chapterId = chapters.get(index).ChapterId;
        pageIndex = 0;
        if (loadPageContent(chapterId)) {
            updatePageState();
        }
    }

    @Override
    public void locatePage(long chapterId, long startPos, long endPos) {
        this.chapterId = chapterId;
        final Vector<ReaderPage> pages = getPages();
        if (pages == null) {
            return;
        }
        final int size = pages.size();
        if (size > 0) {
            boolean found = false;
            for (int i = 0; i < size; i++) {
                final ReaderPage page = pages.get(i);
                if (page.getStartPos() <= startPos && page.getEndPos() > startPos) {
                    found = true;
                    pageIndex = i;
                    updateCurrentPage();
                    break;
                }
            }
            if (!found && currentPage == null) {
                pageIndex = size - 1;
                updateCurrentPage();
            }
        } else if (size == 0) {
            pageIndex = 0;
            updateCurrentPage();
        }
        updatePageFlags();
    }

    @Override
    public boolean hasPreviousChapter() {
        final int index = getChapterIndex();
        final long chapterId = ChapterManager.getInstance(bookId).getChapterIdByShowOrder(index - 1);
        final ChapterInfo chapterInfo = PageCache.getInstance().getChapter(chapterId, bookId);
        return chapterInfo != null && chapterInfo.getPages().size() > 0;
    }

    /**
     * A negative index means before the first chapter: the first-page flag is set and true is
     * returned without loading.
     */
    public boolean loadChapterFromEnd(int chapterIndex, long chapterId) {
        if (chapterIndex >= 0) {
            resetPageStates();
            loadingFromEnd = true;
            reloading = true;
            this.chapterId = chapterId;
            boolean success = loadPageContent(chapterId);
            if (success) {
                if (getPageCount() > 0) {
                    pageIndex = getPageCount() - 1;
                    updateCurrentPage();
                }
                updatePageFlags();
            }

            return success;
        } else {
            firstPageOfBook = true;
            return true;
        }
    }

    public boolean loadPageContent(long chapterId) {
        if (contentLoader == null) {
            return false;
        }
        // Ids 0 and -1 become -10000, also stored as the current id so later cache lookups use the
        // same key.
        if (chapterId == 0 || chapterId == -1) {
            chapterId = -10000;
            this.chapterId = chapterId;
        }
        final boolean isAutoBuyEnabled = ReaderPreferences.getInstance().isAutoBuyNextChapter();
        final boolean success = contentLoader.loadChapter(chapterId, isAutoBuyEnabled);
        // Runs the completion callback directly, so the "_new" entry is renamed and the page
        // positioned before returning.
        if (success && loadListener != null) {
            loadListener.onChapterLoaded(chapterId);
        }
        return success;
    }

    /**
     * Drops the pending offset, preloader state and every cached chapter.
     */
    @Override
    public void clearCache() {
        pageOffset = 0;
        pendingChapterIds.clear();
        ChapterPreloader.getInstance().onFinished();
        PageCache.getInstance().reset();
    }

    public void notifyChapterLoaded(final long chapterId) {
        if (pageListener != null) {
            pageListener.onPageReady();
        }
        if (book != null) {
            // bookId (QDBookId) and book.BookId are both passed.
            ChapterPreloader.getInstance().preloadChapter(chapterId, bookId, book.BookId, pageWidth, pageHeight);
        }
    }

    public void trackChapterRead(boolean isFree) {
        if (isFree) {
            AppsFlyerLib.getInstance().trackEvent(context, "onReadFreeBookChapter", null);
        } else {
            AppsFlyerLib.getInstance().trackEvent(context, "onReadFeeBookChapter", null);
        }
    }

    @Override
    public String getBookName() {
        return book == null ? "" : book.BookName;
    }

    @Override
    public int getChapterCount() {
        return ChapterManager.getInstance(bookId).getChapterCount();
    }

    @Override
    public long getChapterId() {
        return chapterId;
    }

    @Override
    public int getChapterIndex() {
        return ChapterManager.getInstance(bookId).getShowOrderById(chapterId);
    }

    @Override
    public ChapterItem getChapter() {
        return ChapterManager.getInstance(bookId).getChapterById(chapterId);
    }

    @Override
    public String getChapterTitle() {
        return ChapterManager.getInstance(bookId).getChapterName(chapterId);
    }

    @Override
    public float getProgress() {
        final int chapterCount = getChapterCount();
        if (chapterCount == 0) {
            return 0;
        }
        float progress = getChapterIndex();
        // With 10 chapters, chapter index 3 and page 5 of 20, progress is 0.3 + 0.1 × 0.25 =
        // 0.325.
        return progress / chapterCount + (getPageCount() <= 0 ? 0 : 1.0f / chapterCount * ((float) pageIndex / getPageCount()));
    }

    @Override
    public long[] getPosition() {
        if (currentPage == null) {
            return null;
        }
        final ArrayList<ChapterItem> chapters = ChapterManager.getInstance(bookId).getChapters();
        int chapterIndex;
        // {0,0,0} is returned when the chapter index is not within the chapter list.
        if (chapters != null && chapters.size() > (chapterIndex = getChapterIndex())) {
            if (currentPage.getElements().size() > 0) {
                Logger.error("getCurrPosition chapterIndex = " + chapterIndex);
                return new long[]{chapterId, currentPage.getStartPos(), chapterIndex};
            } else {
                return new long[]{chapterId, 0, chapterIndex};
            }
        } else {
            return new long[]{0, 0, 0};
        }
    }

    @Override
    public ReaderPage getCurrentPage() {
        return currentPage;
    }

    @Override
    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public String[] getPageTitles() {
        return new String[0];
    }

    /**
     * Returns the first chapter whose VolumeCode is not "100" and whose id is not -10000.
     * Otherwise falls back to the current page id, or 0.
     */
    @Override
    public long getFirstChapterId() {
        long chapterId = currentPage == null ? 0 : currentPage.getId();
        ArrayList<ChapterItem> chapterItems = ChapterManager.getInstance(bookId).getChapters();
        if (chapterItems != null
                && chapterItems.size() > 0) {
            for (int i = 0; i < chapterItems.size(); i++) {
                final ChapterItem chapterItem = chapterItems.get(i);
                if (!"100".equals(chapterItem.VolumeCode) && chapterItem.ChapterId != -10000) {
                    return chapterItem.ChapterId;
                }
            }
        }
        return chapterId;
    }

    /**
     * Takes the page's [start, end) slice of the chapter text and strips "lineCount:N,content:"
     * prefixes. Any failure, such as no page or no content, yields "".
     */
    @Override
    public String getPageContent() {
        String pageContent = "";
        try {
            int startOffset = currentPage.getStartOffset();
            int endOffset = currentPage.getEndOffset();
            final CharSequence charSequence = getChapterContent().subSequence(startOffset, endOffset);
            pageContent = charSequence.toString().replaceAll("lineCount:\\d+,content:", "");
        } catch (Exception e) {
            Logger.logException(e);
        }
        return pageContent;
    }

    @Override
    public RichText getChapterContent() {
        ChapterInfo chapterInfo = PageCache.getInstance().getChapter(chapterId, bookId);
        // The text comes from ChapterInfo.getTitle(); null when the chapter is not cached.
        return chapterInfo == null ? null : chapterInfo.getTitle();
    }

    @Override
    public Vector<ReaderPage> getPages() {
        ChapterInfo chapterInfo = PageCache.getInstance().getChapter(chapterId, bookId);
        return chapterInfo == null ? null : chapterInfo.getPages();
    }

    @Override
    public int getPageCount() {
        // 1 when the chapter is uncached; 0 only for a cached chapter with no pages.
        return getPages() == null ? 1 : getPages().size();
    }

    @Override
    public long getBookId() {
        return book == null ? 0 : book.QDBookId;
    }

    /**
     * Must run before other calls: it sets bookId, which every ChapterManager and PageCache lookup
     * uses.
     */
    @Override
    public void loadBook() {
        if (book != null) {
            bookId = book.QDBookId;
            chapterId = book.Position;
            if (chapterId == 0 || chapterId == -1) {
                chapterId = -10000;
            }
            chapterIndex = getChapterIndex();
            contentLoader.createRenderer(pageWidth, pageHeight);
            locatePage(chapterId, book.Position2, book.Position3);
        }
    }

    @Override
    public boolean isBuyPage() {
        return currentPage != null && currentPage.getPageType() == QDRichPageType.PAGE_TYPE_BUY;
    }

    @Override
    public boolean isContentPage() {
        return currentPage != null && currentPage.getPageType() == QDRichPageType.PAGE_TYPE_CONTENT;
    }

    @Override
    public boolean isCopyrightPage() {
        return currentPage != null && currentPage.getPageType() == QDRichPageType.PAGE_TYPE_COPYRIGHT;
    }

    private class ChapterLoadCallback implements ChapterLoadListener {

        @Override
        public void onChapterLoaded(long chapterId) {
            // The loader may have resolved an unknown id to another chapter.
            ChapterReader.this.chapterId = chapterId;
            // Moves the staged "_new" entry to the plain key. exist is true when a previously
            // cached copy was replaced.
            final boolean exist = PageCache.getInstance().renameChapter(bookId + "_" + chapterId, bookId + "_" + chapterId + "_new");
            if (firstLoad) {
                if (book != null) {
                    locatePage(chapterId, book.Position2, book.Position3);
                }
                firstLoad = false;
            } else {
                if (getPages() != null) {
                    final int size = getPages().size();
                    if (loadingFromEnd) {
                        // Jumps to the last page only when the chapter was not cached before; a
                        // replaced chapter keeps its page index.
                        if (size > 0 && !exist) {
                            pageIndex = size - 1;
                        }
                    } else {
                        final int index = pageIndex;
                        if (size > 0) {
                            // Clamps into range: page 15 after repaginating to 10 pages becomes 9.
                            if (index > (size - 1)) {
                                pageIndex = size - 1;
                            }
                        } else if (index < 0) {
                            pageIndex = 0;
                        }
                    }
                }
            }

            // A pending seek offset takes priority over pageIndex.
            if (pageOffset > 0) {
                findPageAt(pageOffset);
            } else {
                updateCurrentPage();
            }
            updatePageFlags();
            notifyChapterLoaded(chapterId);
        }

        @Override
        public void onChapterLoading(long chapterId, String title) {
            pageIndex = 0;
            // The placeholder makes isLoading() true until the load completes.
            currentPage = new ReaderPage();
            currentPage.setTitle(title);
            currentPage.setId(chapterId);
            currentPage.setPageType(QDRichPageType.PAGE_TYPE_LOADING);
            currentPage.setCategory(QDPageCategory.PAGE_CATEGORY_QD);
            //  Notify page listener
            if (pageListener != null) {
                if (reloading) {
                    pageListener.onReloading();
                } else {
                    pageListener.onLoading();
                }
            }
        }

        @Override
        public void onChapterError(String errMsg, int errorCode, long chapterId, String title) {
            pageIndex = 0;
            currentPage = new ReaderPage();
            currentPage.setTitle(title);
            currentPage.setId(chapterId);
            currentPage.setPageType(QDRichPageType.PAGE_TYPE_ERROR);
            currentPage.setCategory(QDPageCategory.PAGE_CATEGORY_QD);
            currentPage.setFooter(errMsg);
            currentPage.setErrorCode(errorCode);
            // If the chapter has cached pages, page 0 replaces the error placeholder here.
            updateCurrentPage();
            updatePageFlags();
            notifyChapterLoaded(chapterId);
        }
    }
}
