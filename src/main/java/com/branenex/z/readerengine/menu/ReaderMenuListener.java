package com.branenex.z.readerengine.menu;

import com.branenex.z.components.entity.BookMarkItem;
import com.branenex.z.components.entity.ChapterItem;
import com.branenex.z.components.entity.LocalBookMarkItem;
import com.branenex.z.readerengine.entity.qd.ReaderPage;

/**
 * Reader state queried by the menu. Without a listener, ReaderMenuViewBase reports no current
 * chapter, chapters not being split, and an online book.
 */
public interface ReaderMenuListener {
    long[] getPosition();

    boolean hasPreviousChapter();

    boolean deleteBookmark(BookMarkItem item);

    boolean deleteLocalBookmark(LocalBookMarkItem item);

    String getChapterNameAt(float percent);

    float getProgress();

    boolean addBookmark();

    boolean stepsChaptersInReader();

    boolean isOnlineBook();

    String getBookName();

    ChapterItem getCurrentChapter();

    boolean isSplittingChapters();

    ReaderPage getPageItem();
}
