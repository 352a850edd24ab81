package com.branenex.z.readerengine.listeners;

/**
 * The buy page's calls on the reader: recharge, an ad, a message, a chapter to load again, and login.
 */
public interface BuyPageListener extends ReaderItem {

    void openRecharge(String source);

    void watchAd();

    void showMessage(String message, boolean success);

    void onAutoBuyTop(int top);

    void setPageIndexAnimated(int index, boolean b);

    void reloadChapter(long chapterId);

    void requestLogin();
}
