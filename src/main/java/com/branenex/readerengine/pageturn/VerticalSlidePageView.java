/*
 * Turns pages by sliding two page views stacked along the Y axis: currentView and nextView stay
 * adjacent, and nextView sits below or above depending on the drag direction. handleTouch passes
 * each event to the gesture detector. onDown resets the state, onScroll checks chapter boundaries,
 * picks the direction in getFlipDirection and drags both views with moveContent, and on release
 * handleTouch settles, finishes or animates the turn. computeScroll lays out both views from the
 * Scroller's y on each frame, and at the end resets through onFlipCancel and reports
 * onTurnFinished(true).
 */
package com.branenex.readerengine.pageturn;

import android.content.Context;
import android.view.MotionEvent;
import com.branenex.z.core.log.Logger;
import com.branenex.z.readerengine.pagerender.TouchZones;

public class VerticalSlidePageView extends BasePageView {

    // 滑動方向反轉時的位置
    private float downY;
    // 最後一次觸屏的位置 移動時的位置 moveY
    private float lastY;
    // 開始觸屏的位置 按下時的位置
    private float startY;
    /**
     * Signed distance from the reversal point downY to the release y; a negative value means the
     * finger ended below the point where the drag turned back.
     */
    private float moveDeltaY;

    public VerticalSlidePageView(Context context, int w, int h) {
        super(context, w, h);
    }


    /**
     * delta is the GestureDetector distanceY, the previous y minus the current y, so offsetting by
     * -delta keeps the pages under the finger; the int cast drops fractions, so 2.9 moves 2
     * pixels. Nothing moves before isLayoutPending is set.
     */
    protected void moveContent(float delta) {
        if (isLayoutPending) {
            // When isDragging differs from isPageTurning, nextView lies below currentView, as
            // onLayout sets it for pageIndex 1; the else-if covers the rest, with nextView above.
            if ((isDragging && !isPageTurning) || (!isDragging && isPageTurning)) {
                // After a reversal, once currentView's top is back at 0 or lower, the pages snap
                // to rest and isFlipFinished makes the release call finishTurn rather than
                // animate.
                if (isPageTurning && currentView.getTop() >= 0) {
                    isFlipFinished = true;
                    currentView.layout(0, 0, viewWidth, this.viewHeight);
                    nextView.layout(0, viewHeight, viewWidth, this.viewHeight * 2);
                } else {
                    currentView.offsetTopAndBottom(-(int) delta);
                    nextView.offsetTopAndBottom(-(int) delta);
                }
            } else if ((!isDragging && !isPageTurning) || (isDragging && isPageTurning)) {
                // Mirror case: once nextView's bottom has reached 0 or above, the pages snap back
                // with nextView parked one height above.
                if (isPageTurning && nextView.getBottom() <= 0) {
                    isFlipFinished = true;
                    currentView.layout(0, 0, viewWidth, this.viewHeight);
                    nextView.layout(0, -this.viewHeight, viewWidth, 0);
                } else {
                    nextView.offsetTopAndBottom(-(int) delta);
                    currentView.offsetTopAndBottom(-(int) delta);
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
        // Running the detector first lets onDown, onScroll and onSingleTapUp update the flags and
        // positions that the release checks read.
        gestureDetector.onTouchEvent(event);
        float currentX = event.getX();
        float currentY = event.getY();
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (isLongPressDisabled && isFlipping) {
                beginDrag(currentX, currentY);
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Vertical travel since the down point; 5 pixels or less is treated as no drag.
            float distance = Math.abs(currentY - startY);
            // Non-drags and refused gestures land here; in normal mode only a reversed drag still
            // has pages to settle.
            if (isAborted || isLongPressed || isLongPressDisabled || boundaryHintShown || isFlipPending || distance <= 5) {
                if (isLongPressDisabled) {
                    if (isLongPressed || (isFlipping && !isAborted)) {
                        beginDrag(event.getX(), event.getY());
                    }
                    if (isAborted && showMarkPop && isTouchActive) {
                        pageFlipListener.onSelectionStart();
                    }
                } else if (!isAborted && !boundaryHintShown && isPageTurning) {
                    moveDeltaY = downY - currentY;
                    settle();
                }
            } else {
                // Example: down at y 1500, drag up to 600, turn back so that downY is 600, release
                // at 900. moveDeltaY is -300, the travel of 600 is under 1000 and more than 20
                // past the reversal, so settle runs.
                moveDeltaY = downY - currentY;
                if (Math.abs(startY - currentY) < 1000 && Math.abs(moveDeltaY) > 20 && isPageTurning) {
                    if (isFlipFinished) {
                        finishTurn();
                    } else {
                        settle();
                    }
                } else {
                    if (isPageTurning) {
                        // Swapping isDragging while clearing isPageTurning keeps their XOR, so
                        // computeScroll keeps the arrangement while startSlideAnimation takes its
                        // direction from the new isDragging.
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

        // While the Scroller has frames, both views are laid out again from its current y.
        if (scroller.computeScrollOffset()) {

            // nextView is below here. startSlideAnimation scrolls currentView's bottom edge, so
            // one height is subtracted to get the top; animateToEdge scrolls the top edge
            // directly.
            if ((isDragging && !isPageTurning) || (!isDragging && isPageTurning)) {
                int y = 0;
                if (isPageTurning) {
                    y = scroller.getCurrY();
                } else {
                    // Example with viewHeight 1920: a slide from bottom 1420 to 0 starts at y =
                    // -500 and ends with currentView at -1920 and nextView at 0.
                    y = scroller.getCurrY() - viewHeight;
                }
                currentView.layout(0, y, viewWidth, y + viewHeight);
                nextView.layout(0, y + viewHeight, viewWidth, y + viewHeight * 2);
            } else if ((!isDragging && !isPageTurning) || (isDragging && isPageTurning)) {
                int y = scroller.getCurrY();
                currentView.layout(0, y, viewWidth, y + viewHeight);
                nextView.layout(0, y - viewHeight, viewWidth, y);
            }
            // lastY follows the animation, which onLayout and animateToEdge read.
            this.lastY = scroller.getCurrY();
            postInvalidate();
        } else if (scroller.isFinished() && isAnimating) {
            isAnimating = false;
            isScrolling = false;
            onFlipCancel();
            pageFlipListener.onTurnFinished(true);
        }
    }

    /**
     * Reads the direction from lastY to y, ignoring x. The first non-zero direction of a gesture
     * sets pageIndex and isDragging, requests a layout so nextView lands on the correct side,
     * notifies the listener and refreshes the pages; a later change of direction counts as a
     * reversal.
     */
    protected void getFlipDirection(float x, float y) {
        // 获取滑动方向
        int flipDirection = TouchZones.dragDirection(lastY, y);
        if (flipDirection == 0)
            return;
        // pageIndex is 0 right after onDown, so this fires only on a real change of direction.
        // downY stores the turning point, and isPageTurning flips on each reversal, so a second
        // reversal clears it.
        if (pageIndex != flipDirection && pageIndex > 0) {
            pageIndex = flipDirection;
            if (pageIndex == 1) {
                isDragging = true;
            } else if (pageIndex == 2) {
                isDragging = false;
            }
            downY = y;
            if (!isPageTurning) {
                isPageTurning = true;
            } else {
                isPageTurning = false;
            }

        }
        // isScrollPending is set at the end of this block, so this one-time setup runs only while
        // it is clear.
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
        // moveContent has already snapped the pages back, so the listener gets onTurnUndone with
        // the opposite of isDragging and the state resets with no animation.
        if (isDragging) {
            pageFlipListener.onTurnUndone(false);
        } else {
            pageFlipListener.onTurnUndone(true);
        }
        onFlipCancel();
    }

    /**
     * moveDeltaY below 0 sends onTurnUndone(true) and sets startY to 0; otherwise
     * onTurnUndone(false) and startY to viewHeight. Then the views animate back to rest.
     */
    protected void settle() {
        if (moveDeltaY < 0) {
            pageFlipListener.onTurnUndone(true);
            startY = 0;
        } else {
            pageFlipListener.onTurnUndone(false);
            startY = viewHeight;
        }
        animateToEdge();
    }


    protected void animateToTarget() {
        startSlideAnimation();
    }


    @Override
    public void initPages() {
        // A nonzero lastY with pageIndex 1 makes onLayout put nextView below, and the dragging
        // slide moves currentView out upward.
        lastY = startY = viewHeight;
        pageIndex = 1;
        isDragging = true;
        requestLayout();
        refreshPages();
        startSlideAnimation();
    }

    @Override
    public void onPageChanged() {
        // lastY and startY are 0, but pageIndex 2 still makes onLayout park nextView above, and
        // the slide moves currentView out downward.
        lastY = startY = 0;
        pageIndex = 2;
        isDragging = false;
        requestLayout();
        refreshPages();
        startSlideAnimation();
    }

    @Override
    public void onFlipCancel() {
        // With the positions and pageIndex zeroed, the requested layout uses the resting
        // arrangement; isLayoutPending is set now so moves are not blocked while waiting for that
        // pass.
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
        // Each gesture starts from a reset state, with the down y as both startY and lastY.
        lastY = startY = y;
        handleDragFlip(x, y);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (currentView != null && nextView != null) {
            // With all three values at 0 the default layout applies; pageIndex 1 or 2 puts
            // nextView below or above currentView, overlapping it by one pixel.
            if (lastY != 0 || startY != 0 || pageIndex != 0) {
                if (pageIndex == 1) {
                    currentView.layout(0, 0, this.viewWidth, this.viewHeight);
                    nextView.layout(0, this.viewHeight - 1, this.viewWidth, this.viewHeight * 2 - 1);
                    isLayoutPending = true;
                    return;
                } else if (pageIndex == 2) {

                    currentView.layout(0, 0, this.viewWidth, this.viewHeight);
                    nextView.layout(0, -1 * this.viewHeight + 1, this.viewWidth, 1);
                    isLayoutPending = true;
                    return;
                }
            }
            currentView.layout(0, 0, this.viewWidth, this.viewHeight);
            nextView.layout(0, this.viewHeight, this.viewWidth, this.viewHeight * 2);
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
        // Moves count only in normal mode, after a layout, and when the gesture went down below y
        // 0; otherwise the event is consumed without movement.
        if (!isLongPressDisabled && isLayoutPending && startY > 0) {
            if (boundaryHintShown || isFlipPending || controller == null) {
                return false;
            }
            // While loading, the first move is compared once against the chapters available; a
            // refusal sets isFlipPending, blocking later moves and the release turn, and
            // isFlipReset prevents a repeat check.
            if (controller.isLoading() && !isFlipReset && !isScrollPending) {
                // 左边滑动是上一章，右边滑动是下一章 , 如果判断有上一章的话
                int zones = TouchZones.compare(e1.getY(), y_move);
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
            // Until a direction exists, a move toward a boundary page with no chapter beyond it is
            // refused; nothing records the refusal, so the check runs on each move.
            if (!isScrollPending) {
                int zones = TouchZones.compare(lastY, y_move);
                if (zones == 2) {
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
            // getFlipDirection must compare against the old lastY and set the flags that
            // moveContent reads before lastY advances.
            getFlipDirection(x_move, y_move);
            moveContent(distanceY);
            lastY = y_move;
            return true;

        }
        return true;
    }


    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        Logger.error("onSingleTapUp");
        // Flags a tap so that the release skips the drag handling; the zone comes from
        // TouchZones.horizontalZoneOf.
        isAborted = true;
        if (!isLongPressDisabled && isTouchActive && !showMarkPop) {
            int zones = TouchZones.horizontalZoneOf(event.getX(), event.getY(), viewWidth, viewHeight);
            flipPage(zones);
        }
        return true;
    }

    /**************************************************************
     * 繼承BasePageView 的文章指示量
     ****************************************************************/

    @Override
    public void onFlipStart() {
        lastY = startY = downY = 0;
        pageIndex = 0;
        isDragging = isPageTurning = isFlipFinished = false;
    }

    @Override
    public void onScrollFinished() {
        pageFlipListener.onRefresh();
    }

    /**************************************************************
     * 采用動畫方法
     ****************************************************************/

    public void startSlideAnimation() {
        isScrolling = true;
        isAnimating = true;
        // This local startY shadows the field and is only the scroll start.
        int startY = 0;
        int dY = 0;
        // Example with viewHeight 1920 and currentView's top at -500: a dragging slide scrolls
        // from bottom 1420 by -1420; otherwise it scrolls from top -500 by 2420 to 1920. Each
        // slide takes 200 ms.
        if (isDragging) {
            startY = currentView.getBottom();
            dY = -startY;
        } else {
            startY = currentView.getTop();
            dY = viewHeight - startY;

        }
        scroller.startScroll(0, startY, 0, dY, 200);
        pageFlipListener.onTurnAnimationStart();
        this.invalidate();
    }

    public void animateToEdge() {
        isAnimating = true;
        int startY = 0;
        int dY = 0;

        // downY below lastY means the finger moved down after reversing. Both branches scroll
        // currentView's top, and when currentView is viewHeight tall, each ends with it at 0.
        if (downY < lastY) {
            startY = currentView.getTop();
            int endY = currentView.getBottom();
            dY = viewHeight - endY;
        } else {
            startY = currentView.getTop();
            dY = -startY;

        }

        scroller.startScroll(0, startY, 0, dY, 200);
        pageFlipListener.onTurnAnimationStart();
        this.invalidate();
    }

}
