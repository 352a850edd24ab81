/*
 * Callbacks from the reader view for taps, long presses, page turns, flips, drags, scrolling,
 * pulls past either end and first or last page hints. Also carries calls that set a scroll offset,
 * scroll by a delta or set the font size. Turn and scroll callbacks come in start, end and undo
 * forms, and their booleans give the direction or whether the move finished.
 */
package com.branenex.z.readerengine.listeners;

public interface ReaderViewListener {

    void onCentreTap();

    void setScrollOffset(float x, float y);

    void showFirstPageHint(int resId);

    void onTurnFinished(boolean finished);

    void onForwardTurnStart();

    void scrollBy(float dx, float dy);

    void setFontSize2(int modeSize);

    void onTurnUndone(boolean forward);

    void onBackwardTurnStart();

    void onPageChanged();

    void onSelectionStart();

    void showLastPageHint();

    void showMenu();

    void onTurnAnimationStart();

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

    void onPulledPastEnd();

    void onPulledPastStart();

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
