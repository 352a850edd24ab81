package com.branenex.z.readerengine.listeners;

/**
 * View-side actions and events: page turns, scrolling, styling, selection, menu and refresh.
 */
public interface ReaderViewListener {

    void turnToNextPage();

    void setScrollOffset(float x, float y);

    void setTextColor(int color);

    void setNightMode(boolean nightMode);

    void turnToPreviousPage();

    void scrollBy(float dx, float dy);

    void setFontSize2(int modeSize);

    void setFullScreen(boolean checked);

    void onDrawFinished();

    void onPageChanged();

    void onSelectionStart();

    void onSelectionEnd();

    void showMenu();

    void hideMenu();

    void onRefresh();

    void onLongPress(int x, int y);

    void onMarkTap();

    void onFlipEnd(boolean finished);

    void onCurrentPageFront();

    void onNextPageFront();

    void restorePage(boolean forward);

    void onAnimStart();

    void onFlip();

    void onScrollEnd(boolean finished);

    void onTopReached();

    void onBottomReached();

    void onScrollPosition(int position);

    void onScrollStart();

    void onLastPageHint();

    void onTurnStart();

    void onTurnEnd(boolean finished);

    void onMarkEnd();

    void onDragStart(float x, float y);

    void onDragForward();

    void onDragBackward();

    void onDirectionChosen(boolean forward);
}
