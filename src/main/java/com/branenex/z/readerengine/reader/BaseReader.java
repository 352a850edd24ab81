/*
 * Abstract base for a paged reader. It holds the book, page size, chapter loader and position
 * flags, and leaves navigation, loading and page queries to subclasses. hasPrevPage, hasNextPage
 * and hasPageLimit simply forward to hasPreviousChapter, hasNextChapter and isLoading, so a
 * subclass changes all three by overriding those methods.
 */
package com.branenex.z.readerengine.reader;

import android.content.Context;

import com.branenex.z.components.entity.BookItem;
import com.branenex.z.components.entity.ChapterItem;
import com.branenex.z.readerengine.entity.RichText;
import com.branenex.z.readerengine.entity.qd.ReaderPage;
import com.branenex.z.readerengine.listeners.PageStateListener;
import com.branenex.z.readerengine.loader.ChapterLoader;

import java.util.Vector;

/**
 * Shared reader state: book, listener, page width and height, and page-position flags. Subclasses
 * recompute the flags after each move.
 */
public abstract class BaseReader {

    public Context context;

    protected BookItem book;
    protected PageStateListener pageListener;
    protected int pageWidth;
    protected int pageHeight;

    /**
     * Read through isFirstPageOfBook, isLastPageOfBook and isLastPageOfChapter. ChapterReader
     * recomputes them after each move, so a value passed to the setters lasts only until the next
     * recomputation.
     */
    protected boolean firstPageOfBook;
    protected boolean lastPageOfBook;
    protected boolean lastPageOfChapter;
    /**
     * In ChapterReader, reloading chooses whether a loading chapter reports onReloading or
     * onLoading, and loadingFromEnd makes the load callback land on the chapter's last page.
     */
    protected boolean reloading;
    protected boolean loadingFromEnd;
    /**
     * Left null here. A subclass constructor must assign it before any load; ChapterReader creates
     * one and registers its load callback on it.
     */
    protected ChapterLoader contentLoader;

    /**
     * Only stores its arguments. No book id, chapter or pages are set up until a subclass method
     * such as loadBook runs.
     */
    public BaseReader(Context context, BookItem book, int pageWidth, int pageHeight) {
        this.context = context;
        this.book = book;
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
    }

    public boolean isLastPageOfChapter() {
        return lastPageOfChapter;
    }

    public abstract boolean isLoading();

    public abstract boolean moveToNextPage() throws Exception;

    public abstract void loadCurrentChapter();

    public abstract boolean moveToPreviousPage() throws Exception;

    public abstract void updatePageState();

    public abstract String getChapterNameAt(float value);

    public abstract String getPageText(boolean readOnly);

    public void setPageStateListener(final PageStateListener listener) {
        pageListener = listener;
    }

    public abstract void setPageIndex(int index);

    public abstract void loadChapter(long chapterId);

    public abstract void closeChapter(final long chapterId, final boolean clearCache);

    public abstract void restorePosition(final long chapterId, final long startOffset, final long endOffset);

    public abstract boolean hasNextChapter();

    public abstract void loadChapterAt(float value);

    public abstract void locatePage(long chapterId, long value, long value2);

    public void setFirstPageOfBook(boolean b) {
        firstPageOfBook = b;
    }

    public abstract boolean hasPreviousChapter();

    public abstract void clearCache();

    public void setLastPageOfBook(boolean b) {
        lastPageOfBook = b;
    }

    public abstract String getBookName();

    public abstract int getChapterCount();

    public abstract long getChapterId();

    public abstract int getChapterIndex();

    public abstract ChapterItem getChapter();

    public abstract String getChapterTitle();

    public abstract float getProgress();

    public abstract long[] getPosition();

    public abstract ReaderPage getCurrentPage();

    public abstract int getPageIndex();

    public abstract String[] getPageTitles();

    public abstract long getFirstChapterId();

    public abstract String getPageContent();

    public abstract Vector<ReaderPage> getPages();

    public abstract int getPageCount();

    public abstract long getBookId();

    public abstract void loadBook();

    public abstract RichText getChapterContent();

    public abstract boolean isBuyPage();

    public boolean isFirstPageOfBook() {
        return firstPageOfBook;
    }

    public boolean isLastPageOfBook() {
        return lastPageOfBook;
    }

    public abstract boolean isContentPage();

    /**
     * While a chapter is loading, a turn may go only towards a chapter that is already paged.
     */
    public boolean hasPageLimit() {
        return isLoading();
    }

    /**
     * In ChapterReader these ask whether the neighbouring chapter is already paged in the cache,
     * not whether the current chapter has another page.
     */
    public boolean hasPrevPage() {
        return hasPreviousChapter();
    }

    public boolean hasNextPage() {
        return hasNextChapter();
    }

    public abstract boolean isCopyrightPage();

}
