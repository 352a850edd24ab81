/*
 * Turns pages by sliding two page views side by side along the X axis: currentView and nextView
 * stay adjacent, and nextView sits to the right or the left depending on the drag direction.
 * handleTouch passes each event to the gesture detector. onDown resets the state, onScroll checks
 * chapter boundaries, picks the direction in getFlipDirection and drags both views with
 * moveContent, and on release handleTouch decides whether to settle, finish or animate the turn.
 * computeScroll steps the Scroller and lays out both views again for each frame. When the scroll
 * ends it resets the state through onFlipCancel and reports onTurnFinished(true).
 */
package com.branenex.readerengine.pageturn;

import android.content.Context;
import android.view.MotionEvent;
import com.branenex.z.core.log.Logger;
import com.branenex.z.readerengine.pagerender.TouchZones;

public class HorizontalSlidePageView extends BasePageView {
    // 滑动方向反转时的位置
    private float downX;
    // 最后一次触屏的位置，移动时的位置
    private float lastX;
    // 开始触屏的位置，按下时的位置
    private float startX;

    /**
     * Signed distance from the reversal point downX to the release x, set on release; a negative
     * value means the finger ended to the right of where the drag turned back.
     */
    private float moveDeltaX;

    public HorizontalSlidePageView(Context context, int w, int h) {
        super(context, w, h);
    }

    /**
     * delta is the GestureDetector distanceX, the previous x minus the current x, so offsetting by
     * -delta moves both pages with the finger, and the int cast drops fractions (3.7 moves 3
     * pixels). Nothing moves until isLayoutPending has been set by onLayout or onFlipCancel.
     */
    protected void moveContent(float delta) {
        if (isLayoutPending) {
            // isDragging differing from isPageTurning is the arrangement with nextView to the
            // right of currentView, the one onLayout builds for pageIndex 1; the else-if covers
            // the remaining combinations, with nextView on the left.
            if ((isDragging && !isPageTurning) || (!isDragging && isPageTurning)) {
                // After a reversal, once currentView's left edge is back at 0 or past it, the
                // pages snap to rest, and isFlipFinished makes the release call finishTurn instead
                // of animating.
                if (isPageTurning && currentView.getLeft() >= 0) {
                    isFlipFinished = true;
                    currentView.layout(0, 0, this.viewWidth, this.viewHeight);
                    nextView.layout(viewWidth, 0, viewWidth * 2, this.viewHeight);
                } else {
                    currentView.offsetLeftAndRight(-(int) delta);
                    nextView.offsetLeftAndRight(-(int) delta);
                }
            } else if ((!isDragging && !isPageTurning) || (isDragging && isPageTurning)) {
                // Mirror case: a reversed drag that has pushed nextView's right edge to 0 or
                // beyond snaps the pages back, with nextView parked one width to the left.
                if (isPageTurning && nextView.getRight() <= 0) {
                    isFlipFinished = true;
                    currentView.layout(0, 0, viewWidth, viewHeight);
                    nextView.layout(-viewWidth, 0, 0, viewHeight);
                } else {
                    nextView.offsetLeftAndRight(-(int) delta);
                    currentView.offsetLeftAndRight(-(int) delta);
                }
            }
        }
    }

    /**************************************************************
     * 手势
     ****************************************************************/

    @Override
    public boolean handleTouch(MotionEvent event, boolean isTouchActive) {
        this.isTouchActive = isTouchActive;
        // The detector runs first, so onDown, onScroll and onSingleTapUp have already updated the
        // flags and positions that the release checks below read.
        gestureDetector.onTouchEvent(event);
        float currentX = event.getX();
        float currentY = event.getY();
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (isLongPressDisabled && isFlipping) {
                beginDrag(currentX, currentY);
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Total horizontal travel since the down point; 5 pixels or less counts as no drag.
            float distance = Math.abs(currentX - startX);
            // Taps, long presses, disabled long-press mode, boundary refusals and tiny moves land
            // here; in normal mode only a reversed drag still needs its pages settled.
            if (isAborted || isLongPressed || isLongPressDisabled || boundaryHintShown || isFlipPending || distance <= 5) {
                if (isLongPressDisabled) {
                    if (isLongPressed || (isFlipping && !isAborted)) {
                        beginDrag(event.getX(), event.getY());
                    }
                    if (isAborted && showMarkPop && isTouchActive) {
                        pageFlipListener.onSelectionStart();
                    }
                } else if (!isAborted && !boundaryHintShown && isPageTurning) {
                    moveDeltaX = downX - currentX;
                    settle();
                }
            } else {
                // Example: down at 800, drag left to 300, turn back so that downX is 300, release
                // at 600. moveDeltaX is -300 and the travel is 200, under 1000 and more than 20
                // past the reversal, so settle runs.
                moveDeltaX = downX - currentX;
                if (Math.abs(startX - currentX) < 1000 && Math.abs(moveDeltaX) > 20 && isPageTurning) {
                    if (isFlipFinished) {
                        finishTurn();
                    } else {
                        settle();
                    }
                } else {
                    if (isPageTurning) {
                        // Toggling isDragging while clearing isPageTurning keeps their XOR, so
                        // computeScroll keeps the same view arrangement while startSlideAnimation
                        // takes its direction from the new isDragging.
                        isDragging = !isDragging;
                        isPageTurning = false;
                    }
                    animateToTarget();
                }
            }

            resetFlags();
        }
        return true;
    }

    @Override
    public void onReset() {
        addCurrentView();
        addNextView();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();

        // computeScrollOffset is true while the Scroller still has frames; for each frame both
        // views are laid out from its current x.
        if (scroller.computeScrollOffset()) {

            // nextView is on the right here. startSlideAnimation scrolls currentView's right edge,
            // so one width is subtracted to get the left edge; animateToEdge scrolls the left edge
            // itself, which is used directly.
            if ((isDragging && !isPageTurning) || (!isDragging && isPageTurning)) {
                int x = 0;
                if (isPageTurning) {
                    x = scroller.getCurrX();
                } else {
                    // Example with viewWidth 1080: a slide from right edge 780 to 0 starts at x =
                    // -300 and ends with currentView at -1080 and nextView at 0.
                    x = scroller.getCurrX() - viewWidth;
                }
                currentView.layout(x, 0, x + viewWidth, viewHeight);
                nextView.layout(x + viewWidth, 0, x + viewWidth * 2, viewHeight);
            } else if ((!isDragging && !isPageTurning) || (isDragging && isPageTurning)) {
                int x = scroller.getCurrX();
                currentView.layout(x, 0, x + viewWidth, viewHeight);
                nextView.layout(x - viewWidth, 0, x, viewHeight);
            }
            // Keeps lastX on the animated position, which onLayout and animateToEdge read.
            this.lastX = scroller.getCurrX();
            postInvalidate();
        } else if (scroller.isFinished() && isAnimating) {
            isAnimating = false;
            isScrolling = false;
            onFlipCancel();
            pageFlipListener.onTurnFinished(true);
        }
    }

    /**
     * Reads the drag direction from lastX to x. The first non-zero direction in a gesture sets
     * pageIndex and isDragging, requests a layout so nextView lands on the correct side, notifies
     * the listener and refreshes the pages; a later change of direction is recorded as a reversal.
     */
    protected void getFlipDirection(float x, float y) {
        // 获取滑动方向
        int flipDirection = TouchZones.dragDirection(lastX, x);
        if (flipDirection == 0)
            return;
        // pageIndex is 0 right after onDown, so this fires only once a direction exists and the
        // new one differs. downX records the turning point, and isPageTurning flips on each
        // reversal, so a second reversal clears it again.
        if (pageIndex != flipDirection && pageIndex > 0) {
            pageIndex = flipDirection;
            if (pageIndex == 1) {
                isDragging = true;
            } else if (pageIndex == 2) {
                isDragging = false;
            }
            downX = x;
            if (!isPageTurning) {
                isPageTurning = true;
            } else{
                isPageTurning = false;
            }

        }
        // isScrollPending is set at the end of this block, so the layout request, listener call
        // and page refresh happen only while it is clear.
        if (!isScrollPending) {
            pageIndex = flipDirection;
            if (pageIndex == 1) {
                // 加载上一页
                isDragging = true;
                requestLayout();
                pageFlipListener.onForwardTurnStart();

            } else if (pageIndex == 2) {
                // 加载下一页
                isDragging = false;
                requestLayout();
                pageFlipListener.onBackwardTurnStart();
            } else {
                return;
            }
            refreshPages();
            isScrollPending = true;
        }
    }


    /**************************************************************
     * 动画
     ****************************************************************/

    protected void finishTurn() {
        // moveContent has already snapped the pages back, so no animation runs: the listener gets
        // onTurnUndone with the opposite of isDragging, and the state is reset.
        if (isDragging) {
            pageFlipListener.onTurnUndone(false);
        } else {
            pageFlipListener.onTurnUndone(true);
        }
        onFlipCancel();
    }

    /**
     * moveDeltaX below 0 (finger ended right of the reversal) sends onTurnUndone(true) and sets
     * startX to 0; otherwise it sends onTurnUndone(false) and sets startX to viewWidth. Then the
     * views animate back to rest.
     */
    protected void settle() {
        if (moveDeltaX < 0) {
            pageFlipListener.onTurnUndone(true);
            startX = 0;
        } else {
            pageFlipListener.onTurnUndone(false);
            startX = viewWidth;
        }
        animateToEdge();
    }

    protected void animateToTarget() {
        startSlideAnimation();
    }

    @Override
    public void initPages() {
        // A nonzero lastX with pageIndex 1 makes onLayout place nextView on the right, and the
        // dragging slide then moves currentView out to the left.
        lastX = startX = viewWidth;
        pageIndex = 1;
        isDragging = true;
        requestLayout();
        refreshPages();
        startSlideAnimation();
    }

    @Override
    public void onPageChanged() {
        // lastX and startX are 0, but pageIndex 2 still makes onLayout park nextView on the left;
        // the non-dragging slide moves currentView out to the right.
        lastX = startX = 0;
        pageIndex = 2;
        isDragging = false;
        requestLayout();
        refreshPages();
        startSlideAnimation();
    }

    @Override
    public void onFlipCancel() {
        // onFlipStart zeros the positions and pageIndex, so the requested layout falls to the
        // resting arrangement; isLayoutPending is set at once so moves are not blocked while
        // waiting for that pass.
        onFlipStart();
        requestLayout();
        isLayoutPending = true;
    }

    /**************************************************************
     * 手势分支处理 任何手势反应 onDown->onScroll/onSingleTapUp->onTouch
     ****************************************************************/

    @Override
    public boolean onDown(MotionEvent e) {
        Logger.error("onDown");
        onFlipCancel();
        abortScroll();
        float x = e.getX();
        float y = e.getY();
        // Each gesture starts from a reset state, and the down x becomes both startX and lastX.
        lastX = startX = x;
        handleDragFlip(x, y);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Logger.error("onLayout");
        if (currentView != null && nextView != null) {
            // After onFlipStart all three values are 0 and the default layout is used; pageIndex 1
            // or 2 places nextView on the right or the left, overlapping currentView by one pixel.
            if (lastX != 0 || startX != 0 || pageIndex != 0) {
                if (pageIndex == 1) {
                    currentView.layout(0, 0, this.viewWidth, this.viewHeight);
                    nextView.layout(viewWidth - 1, 0, viewWidth * 2 - 1, this.viewHeight);
                    isLayoutPending = true;
                    return;
                } else if (pageIndex == 2) {

                    currentView.layout(0, 0, this.viewWidth, this.viewHeight);
                    nextView.layout(-viewWidth + 1, 0, 1, this.viewHeight);
                    isLayoutPending = true;
                    return;
                }
            }
            currentView.layout(0, 0, this.viewWidth, this.viewHeight);
            nextView.layout(this.viewWidth, 0, this.viewWidth * 2, this.viewHeight);
            isLayoutPending = true;
        }
    }

    /**
     * 正常模式：e1:起始位置(onDown之后记录)
     * e2:当前位置
     * 长按模式：e1停止在长按开始位置，需要处理移动逻辑
     * e2开始移动
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        float x_move = e2.getX();
        float y_move = e2.getY();
        // Moves are tracked only in normal mode, after a layout, and when the gesture went down
        // right of x 0; otherwise the event is consumed without movement.
        if (!isLongPressDisabled && isLayoutPending && startX > 0) {
            if (boundaryHintShown || isFlipPending || controller == null) {
                return false;
            }
            // While the controller is loading, the first move is checked once against the chapters
            // available. A refused direction sets isFlipPending, which blocks later moves and the
            // release turn, and isFlipReset stops the check from repeating.
            if (controller.isLoading() && !isFlipReset && !isScrollPending) {
                // 左边滑动是上一章，右边滑动是下一章 ，如果判断有上一章的话
                int zones = TouchZones.compare(e1.getX(), x_move);
                if (zones == 1 && !controller.hasPreviousChapter()) {
                    isFlipPending = true;
                    return false;

                } else if (zones == 2 && !controller.hasNextChapter()) {
                    isFlipPending = true;
                    return false;
                } else if (!controller.hasPreviousChapter() && !controller.hasNextChapter()) {
                    isFlipPending = true;
                    return false;
                }
                isFlipReset = true;
            }
            // Until a direction is chosen, a move toward a page showing its boundary hint with no
            // chapter beyond it is refused; no flag is set, so the check repeats on each move.
            if (!isScrollPending) {
                int zones = TouchZones.compare(lastX, x_move);
                if(zones==2){
                    if (isLastPageHintShown() && !controller.hasNextChapter()) {
                        return false;
                    }
                }
                else if(zones==1){
                    if (isFirstPageHintShown() && !controller.hasPreviousChapter()) {
                        return false;
                    }
                }
            }
            isScrolling = true;
            // getFlipDirection compares against the previous lastX and sets the flags that
            // moveContent reads, so lastX may only advance after both.
            getFlipDirection(x_move, y_move);
            moveContent(distanceX);
            lastX = x_move;
            return true;

        }
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        Logger.error("onSingleTapUp");
        // Marks the gesture as a tap so that the release in handleTouch skips the drag handling;
        // the touched zone chooses the flip.
        isAborted = true;
        if (!isLongPressDisabled && isTouchActive && !showMarkPop) {
            int zones = TouchZones.zoneOf(event.getX(), event.getY(), viewWidth, viewHeight);
            flipPage(zones);
        }
        return true;
    }

    /**************************************************************
     * 繼承BasePageView 的文章指示量
     ****************************************************************/

    @Override
    public void onFlipStart() {
        lastX = startX = downX = 0;
        pageIndex = 0;
        isDragging = isPageTurning = isFlipFinished = false;
    }

    @Override
    public void onScrollFinished() {
        pageFlipListener.onRefresh();
    }

    /**************************************************************
     * 採用動畫方法
     ****************************************************************/

    public void startSlideAnimation() {
        Logger.error("startAnim");
        isScrolling = true;
        isAnimating = true;
        int dx = 0;
        // This local startX shadows the field and holds only this animation's scroll start.
        int startX = 0;
        // Example with viewWidth 1080 and currentView's left at -300: a dragging slide scrolls
        // from right edge 780 by -780; otherwise it scrolls from left -300 by 1380, so currentView
        // ends at 1080. Each slide lasts 200 ms.
        if (isDragging) {
            startX = currentView.getRight();
            dx = -startX;
        } else {
            startX = currentView.getLeft();
            dx = viewWidth - startX;
        }
        scroller.startScroll(startX, 0, dx, 0, 200);
        pageFlipListener.onTurnAnimationStart();
        invalidate();
    }

    public void animateToEdge() {
        isAnimating = true;
        int dx=0,startX=0;

        // downX below lastX means the finger moved right after reversing. Both branches start at
        // currentView's left edge, and when currentView is viewWidth wide, each ends with that
        // edge at 0.
        if(downX<lastX){
            startX = currentView.getLeft();
            int endX=currentView.getRight();
            dx = viewWidth - endX;
        }
        else{
            startX = currentView.getLeft();
            dx = -startX;
        }
        scroller.startScroll(startX, 0, dx, 0, 200);
        pageFlipListener.onTurnAnimationStart();
        invalidate();
    }
}
