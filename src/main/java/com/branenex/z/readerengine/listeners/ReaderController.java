package com.branenex.z.readerengine.listeners;

/**
 * Reader item showing book name, page index and chapter id.
 */
public interface ReaderController extends ReaderItem {

    void setBookName(String recommend);

    void refresh();

    void setBookNameAnimated(String recommend, boolean b);

    void setPageIndex(int index);

    void setPageIndexAnimated(int index, boolean b);

    void setChapterId(long start);

    void release();
}
