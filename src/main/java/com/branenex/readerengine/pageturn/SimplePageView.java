/*
 * Turns pages without sliding: a single currentView fills the view, a drag only reports its
 * direction to the page flip listener, and the release reports the turn finished at once.
 * handleTouch passes each event to the gesture detector. onDown resets the state and records the
 * down point, onScroll applies the chapter and boundary checks and calls getFlipDirection, and
 * onSingleTapUp flips by touch zone. initPages and onPageChanged send the start and finish
 * callbacks back to back because nothing animates.
 */
package com.branenex.readerengine.pageturn;

import android.content.Context;
import android.view.MotionEvent;
import com.branenex.z.core.log.Logger;
import com.branenex.z.readerengine.pagerender.TouchZones;

public class SimplePageView extends BasePageView {
    // 开始触屏的位置，按下时的位置
    private float lastX;
    // 开始触屏的位置，按下时的位置
    private float startX;


    public SimplePageView(Context context, int w, int h) {
        super(context, w, h);
    }


    /**************************************************************
     * 手势
     ****************************************************************/

    @Override
    public boolean handleTouch(MotionEvent event, boolean isTouchActive) {
        this.isTouchActive = isTouchActive;
        // The detector runs first, so a tap has already set isAborted and a refused move has set
        // isFlipPending before the release check reads them.
        gestureDetector.onTouchEvent(event);
        float currentX = event.getX();
        float currentY = event.getY();
        event.getAction();
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // startX is the down x and changes only on the next onDown, so a gesture that went
            // down at x 0 counts as a non-drag, as do taps, long presses and refused moves.
            if (isAborted || isLongPressed || isLongPressDisabled || boundaryHintShown||isFlipPending || startX <= 0) {
                if (isLongPressDisabled && (isLongPressed || (isFlipping && !isAborted))) {
                    beginDrag(currentX, currentY);
                }
                if (isAborted && showMarkPop && isTouchActive) {
                    pageFlipListener.onSelectionStart();
                }
            } else {
                // A real drag finishes the turn immediately, with no animation between the
                // direction callback and onTurnFinished(true).
                isScrolling = false;
                pageFlipListener.onTurnFinished(true);
            }
            resetFlags();
        }
        return true;
    }

    @Override
    public void onReset() {
        // Only currentView is added back, because no second page is ever shown beside it.
        removeAllViews();
        addCurrentView();
    }

    /**
     * lastX is set in onDown and never advanced while dragging, so the direction is always
     * measured from the down point; the first non-zero direction calls the forward or backward
     * listener, and isScrollPending keeps later moves from calling it again.
     */
    protected void getFlipDirection(float x, float y) {
        // 获取滑动方向
        int flipDirection = TouchZones.dragDirection(lastX, x);
        if (flipDirection == 0)
            return;
        if (!isScrollPending) {
            pageIndex = flipDirection;
            if (pageIndex == 1) {
                isDragging = true;
                pageFlipListener.onForwardTurnStart();

            } else if (pageIndex == 2) {
                isDragging = false;
                pageFlipListener.onBackwardTurnStart();
            } else {
                return;
            }
            isScrollPending = true;
        }
    }


    @Override
    public void initPages() {

        // Sets direction 1 and then sends the animation-start and finish callbacks together, the
        // pair the sliding views send around their slide; onPageChanged does the same for
        // direction 2.
        pageIndex = 1;
        isDragging = true;
        isScrolling = false;
        pageFlipListener.onTurnAnimationStart();
        pageFlipListener.onTurnFinished(true);
    }

    @Override
    public void onPageChanged() {
        pageIndex = 2;
        isDragging = false;
        isScrolling = false;
        pageFlipListener.onTurnAnimationStart();
        pageFlipListener.onTurnFinished(true);
    }

    /**
     * Nothing moves or sits beside currentView, so there is nothing to cancel.
     */
    @Override
    public void onFlipCancel() {
    }

    /**************************************************************
     * 手势分支处理 任何手势反应 onDown->onScroll/onSingleTapUp->onTouch
     ****************************************************************/

    @Override
    public boolean onDown(MotionEvent e) {
        Logger.error("onDown");
        // onFlipStart clears lastX, pageIndex and isDragging, and then both stored positions take
        // the down x.
        onFlipStart();
        float x = e.getX();
        float y = e.getY();
        startX = x;
        lastX = x;
        handleDragFlip(x, y);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Logger.error("onLayout");
             // currentView always fills the view, and isLayoutPending lets onScroll handle moves.
             currentView.layout(0, 0, this.viewWidth, this.viewHeight);
             isLayoutPending = true;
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
        // The guards match the sliding views except that there is no startX check and nothing is
        // moved; a move that passes only sets isScrolling and the direction.
        if (!isLongPressDisabled && isLayoutPending) {
            if (boundaryHintShown || isFlipPending || controller == null) {
                return false;
            }
            // While loading, the first move is checked once against the chapters available; a
            // refusal sets isFlipPending, which also makes the release skip onTurnFinished.
            if (controller.isLoading()&& !isFlipReset && !isScrollPending) {
                // 左边滑动是上一章，右边滑动是下一章 ，如果判断有上一章的话
                int zones = TouchZones.compare(e1.getX(), x_move);
                if (zones == 1 && !controller.hasPreviousChapter()) {
                    isFlipPending = true;
                    return false;

                } else if (zones == 2 && !controller.hasNextChapter()) {
                    isFlipPending = true;
                    return false;
                } else if(!controller.hasPreviousChapter()&&!controller.hasNextChapter()){
                    isFlipPending = true;
                    return false;
                }
                isFlipReset = true;
            }
            // Until a direction is chosen, a move toward a boundary page with no chapter beyond is
            // refused on every move, since no flag records it.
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
            getFlipDirection(x_move, y_move);
            return true;

        }
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        Logger.error("onSingleTapUp");
        // Marks the gesture as a tap so that the release takes the non-drag branch.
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
        // Unlike the sliding views, startX is kept here; only lastX, pageIndex and isDragging are
        // cleared.
        lastX = 0;
        pageIndex = 0;
        isDragging =  false;
    }


    @Override
    public void onScrollFinished() {

    }


}
