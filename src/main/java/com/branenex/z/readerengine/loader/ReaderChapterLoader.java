/*
 * Loads one book's chapters through ChapterManager, lays out their content into pages with the
 * page builder, and stores the result in the shared PageCache keyed by chapter id and book id.
 * loadChapter and requestChapter check the cache first and start a download only when nothing
 * usable is cached. The shared callback turns downloaded content into cached pages and turns a
 * chapter error into a single buy page. currentChapter is set by loadChapter or
 * resolveStartChapter and read by the callback to fill ids and names for the listener.
 * createRenderer must run before content arrives, because page building uses pageBuilder.
 */
package com.branenex.z.readerengine.loader;

import android.os.Message;

import com.branenex.app.components.book.BookItemManager;
import com.branenex.app.components.book.ChapterListener;
import com.branenex.app.components.book.ChapterManager;
import com.branenex.z.components.entity.BookItem;
import com.branenex.z.components.entity.ChapterContentItem;
import com.branenex.z.components.entity.ChapterItem;
import com.branenex.z.core.log.Logger;
import com.branenex.z.readerengine.cache.PageCache;
import com.branenex.z.readerengine.entity.ChapterInfo;
import com.branenex.z.readerengine.entity.QDPageCategory;
import com.branenex.z.readerengine.entity.RichText;
import com.branenex.z.readerengine.entity.qd.QDRichPageType;
import com.branenex.z.readerengine.entity.qd.ReaderPage;
import com.branenex.readerengine.page.TextPageLayout;

import java.util.Vector;

/**
 * 章节加载器，加载章节内容并分页缓存
 */
public class ReaderChapterLoader extends ChapterLoader {

    /**
     * Null makes the callback skip loading notices, page building and buy pages.
     */
    private ChapterItem currentChapter;

    /**
     * Shared by loadChapter and preloadChapter, so a single instance receives both current and
     * preloaded results.
     */
    private ChapterListener loadCallback = new ChapterListener() {
        @Override
        public void onFinished() {
            Logger.error("onLoading");
            if(currentChapter==null)
                return;
            long chapterId = currentChapter.ChapterId;
            String chapterName = currentChapter.ChapterName;
            if(listener != null)
                listener.onChapterLoading(chapterId, chapterName);
        }

        @Override
        public void onChapterContent(ChapterContentItem content, long chapterId) {
            if(currentChapter==null)
                return;
            // The name is looked up by the callback's chapterId rather than currentChapter, so a
            // preloaded chapter gets its own name.
            String chapterName = ChapterManager.getInstance(bookId).getChapterName(chapterId);
            buildChapterPages(content, chapterId, chapterName);

        }

        @Override
        public void onFailureWithCode(String errMsg, int errCode) {
            // A failure is still reported when no chapter is current, with id 0 and an empty name.
            long chapterId = 0;
            String chapterName = "";
            if(currentChapter!=null){
                chapterId = currentChapter.ChapterId;
                chapterName = currentChapter.ChapterName;
            }
            notifyError(errMsg, errCode, chapterId, chapterName);
        }

        @Override
        public void onChapterError(String message, long chapterId) {
            if(currentChapter==null)
                return;
            String chapterName = ChapterManager.getInstance(bookId).getChapterName(chapterId);
            showBuyPage(message, chapterId, chapterName);
        }
        
        @Override
        public void onCacheResult(boolean hasCache) {
            // hasCache is ignored, and the current chapter is reported as loaded either way.
            notifyChapterChanged();
        }

    };


    public ReaderChapterLoader(long bookId) {
        super(bookId);
    }

    private void notifyError(String errorMsg, int errorCode, long chapterId, String chapterName) {
        if(listener != null)
            listener.onChapterError(errorMsg, errorCode, chapterId, chapterName);
    }

    public void notifyChapterChanged() {
        if(listener != null) {
            // 0 is sent when there is no current chapter.
            long chapterId = currentChapter == null ? 0 : currentChapter.ChapterId;
            listener.onChapterLoaded(chapterId);
        }
    }

    @Override
    public void createRenderer(int pageWidth, int pageHeight) {
        pageBuilder = new TextPageLayout(pageWidth, pageHeight);
    }

    @Override
    public boolean loadChapter(long chapterId, boolean retry) {
        this.currentChapter = ChapterManager.getInstance(bookId).getChapterById(chapterId);
        ChapterItem chapter = currentChapter;
        
        if(chapter == null) {
            // An id missing from the chapter list falls back to the book's saved position, and the
            // resolved id, possibly 0, is used for the cache lookup and the download.
            chapterId = resolveStartChapter();
        }

        ChapterInfo chapterInfo = PageCache.getInstance().getChapter(chapterId, bookId);
        ChapterManager chapterMgr = ChapterManager.getInstance(bookId);
        if (chapterInfo != null) {
            //已缓存的vip章节为购买页且需重试时，删除章节缓存并重新加载
            boolean need = false;
            chapter = chapterMgr.getChapterById(chapterId);
            // Only a ready cached vip chapter with retry set is reloaded; with retry false the
            // same cache entry makes the method return true.
            need = (chapter != null && chapter.IsVip == 1 && chapterInfo.isReady() && retry);
            if (need) {
                PageCache.getInstance().removeChapter(chapterId, bookId);
                chapterMgr = ChapterManager.getInstance(bookId);
            } else {
                // true means pages are already cached; false means a download was started and its
                // results arrive through loadCallback.
                return true;
            }
        }
        chapterMgr.downloadChapterContent(chapterId, retry, false, loadCallback);
        return false;
    }

    @Override
    public boolean processMessage(Message msg) {
        return false;
    }

    @Override
    public void preloadChapter(long chapterId, boolean retry) {
        // Passes true where loadChapter passes false, and results still go through the shared
        // callback.
        ChapterManager.getInstance(bookId).downloadChapterContent(chapterId, retry, true, loadCallback);
    }
    /**
     * A positive Position3 below the chapter count is lowered by one before the show-order lookup.
     * For example, 5 with 10 chapters looks up show order 4, 10 with 10 chapters stays 10, and a
     * negative value becomes 0. On a hit, currentChapter is set, Position takes the chapter id and
     * Position2 is reset to 0. The method returns that id, or 0 when there is no book or no
     * chapter.
     */
    private long resolveStartChapter(){
        BookItem bookItem = BookItemManager.getInstance().getBookByQdId(bookId);
        long pos = 0;
        if(bookItem == null)
            return pos;
        pos = bookItem.Position3;
        int chaptercount = ChapterManager.getInstance(bookId).getChapterCount();
        if(pos > 0 && pos < chaptercount)
            pos--;
        else if(pos < 0)
            pos = 0;
        currentChapter = ChapterManager.getInstance(bookId).getChapterByShowOrder((int)pos);
        if(currentChapter!=null) {
            pos = currentChapter.ChapterId;
            bookItem.Position = pos;
            bookItem.Position2 = 0;
        } else {
            pos = 0;
        }
        return pos;
    }

    /**
     * Same cache rule as loadChapter, but currentChapter is left alone, results go to the caller's
     * listener, and a usable cache is reported as a cache result.
     */
    public void requestChapter(long chapterId, boolean retry, ChapterListener loadCallback){
        ChapterInfo chapterInfo = PageCache.getInstance().getChapter(chapterId, bookId);
        ChapterManager chapterMgr = ChapterManager.getInstance(bookId);
        if (chapterInfo != null) {
            //已缓存的vip章节为购买页且需重试时，删除章节缓存并重新加载
            boolean need = false;
            ChapterItem chapter = chapterMgr.getChapterById(chapterId);
            need = (chapter != null && chapter.IsVip == 1 && chapterInfo.isReady() && retry);
            if (need) {
                PageCache.getInstance().removeChapter(chapterId, bookId);
                chapterMgr = ChapterManager.getInstance(bookId);
            } else {
                // A usable cache is reported as true and no download is started.
                loadCallback.onCacheResult(true);
                return;
            }
        }
        // Uses loadChapterContentOfBook instead of the downloadChapterContent call that
        // loadChapter makes.
        chapterMgr.loadChapterContentOfBook(chapterId, retry, loadCallback);
    }

    public void buildChapterPages(ChapterContentItem content, long chapterId, String chapterName) {
        // Null content leaves the cache unchanged and sends no notice.
        if(content == null) {
            return;
        }
        ChapterInfo chapterInfo = new ChapterInfo();
        chapterInfo.setPosition(chapterId);
        // Normal chapter pages are stored as not ready; showBuyPage is the only code here that
        // marks a chapter ready.
        chapterInfo.setReady(false);
        Vector<ReaderPage> page;
        if (chapterId == -10000) {//版权章节
            // For this id the pages come from buildCopyrightPage and the title is the raw content
            // text; any other id is laid out from the built rich text.
            page = pageBuilder.buildCopyrightPage(chapterId, chapterName);
            RichText text = new RichText();
            text.appendText(content.getChapterContent());
            chapterInfo.setTitle(text);
        } else {
            RichText chapter = pageBuilder.buildChapter(content, chapterName);
            page = pageBuilder.buildPages(chapter, chapterId, chapterName);
            chapterInfo.setTitle(chapter);
        }
        chapterInfo.setPages(page);
        // Unlike showBuyPage, this does not notify the listener.
        PageCache.getInstance().putNewChapter(chapterId, bookId, chapterInfo);

    }

    public void showBuyPage(String msg, long chapterId, String chapterName) {//缓存只含一个购买页的章节
        // Earlier cached pages for the chapter are dropped so that only the buy page remains.
        PageCache.getInstance().removeChapter(chapterId, bookId);
        ChapterInfo chapterInfo = new ChapterInfo();
        chapterInfo.setPosition(chapterId);
        RichText title = new RichText();
        // The error message is stored as the chapter title text.
        title.appendText(msg);
        chapterInfo.setTitle(title);
        chapterInfo.setReady(true);
        Vector<ReaderPage> pages = new Vector<>();
        ReaderPage page = new ReaderPage();
        page.setTitle(chapterName);
        page.setId(chapterId);
        page.setPageType(QDRichPageType.PAGE_TYPE_BUY);
        page.setCategory(QDPageCategory.PAGE_CATEGORY_QD);
        pages.add(page);
        chapterInfo.setPages(pages);
        PageCache.getInstance().putNewChapter(chapterId, bookId, chapterInfo);
        // The listener receives currentChapter's id, which need not equal chapterId.
        notifyChapterChanged();
    }
}
