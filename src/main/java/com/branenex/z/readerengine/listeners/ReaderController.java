package com.branenex.z.readerengine.listeners;

/**
 * Reader item showing book name, page index and chapter id.
 */
public interface ReaderController extends ReaderItem {

    void openRecharge(String source);

    void watchAd();

    void showMessage(String message, boolean success);

    void onAutoBuyTop(int top);

    void setPageIndexAnimated(int index, boolean b);

    void reloadChapter(long chapterId);

    void requestLogin();
}
