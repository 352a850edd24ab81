package com.branenex.z.readerengine.menu;

import com.branenex.z.components.entity.BookMarkItem;
import com.branenex.z.components.entity.ChapterItem;
import com.branenex.z.components.entity.LocalBookMarkItem;
import com.branenex.z.readerengine.entity.qd.ReaderPage;

/**
 * Reader state queried by the menu. Without a listener, ReaderMenuView reports no current chapter,
 * not bookmarked, and flippable.
 */
public interface ReaderMenuListener {
    long[] getChapterIds();

    boolean hasBookmark();

    boolean isSameBookmark(BookMarkItem item);

    boolean isSameLocalBookmark(LocalBookMarkItem item);

    String formatProgress(float percent);

    float getProgress();

    boolean isDownloaded();

    boolean isVip();

    boolean isFirstChapter();

    String getBookName();

    ChapterItem getCurrentChapter();

    boolean isCurrentPageMarked();

    ReaderPage getPageItem();
}
