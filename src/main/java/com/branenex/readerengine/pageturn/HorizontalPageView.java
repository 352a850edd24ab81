/*
 * Drives a horizontal slide page turn: one of two stacked pages, currentView or nextView, follows
 * the finger along x with a 20-pixel GradientShadowView on its right edge. handleTouch feeds the
 * gesture detector first, so onDown, onScroll and onSingleTapUp update state before the release is
 * judged. onScroll chooses the page in getFlipDirection and shifts it in offsetPages; the release
 * then calls settlePage, completeFlip or snapBack, which start the inherited scroller that
 * computeScroll follows frame by frame. isDragging and isPageTurning together pick the page: when
 * they differ currentView moves, when they match nextView moves.
 */
package com.branenex.readerengine.pageturn;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import com.branenex.z.core.log.Logger;
import com.branenex.z.readerengine.decor.GradientShadowView;
import com.branenex.z.readerengine.pagerender.TouchZones;

public class HorizontalPageView extends BasePageView {

    /**
     * x of the touch-down. onScroll ignores moves while it is at or below 0, and onLayout treats
     * it being non-zero as drag state.
     */
    private float downX;
    /**
     * x of the previous move or scroller frame. getFlipDirection reads direction against it, and
     * animateSettle compares it with dragStartX.
     */
    private float lastX;
    /**
     * x at which the drag last reversed direction, set in getFlipDirection; the release distance
     * is measured from it.
     */
    private float dragStartX;
    /**
     * dragStartX minus the release x. Its sign picks the restorePage argument in settlePage.
     */
    private float dragDeltaX;
    private GradientShadowView edgeShadow; // 水平阴影

    public HorizontalPageView(Context context, int width, int height) {
        super(context, width, height);
    }

    /**
     * Width 20, full height. It is added last, so after onReset it draws above both pages.
     */
    private void addShadowView() {
        edgeShadow = new GradientShadowView(getContext(), 20, viewHeight, false);
        addView(edgeShadow, 20, LayoutParams.MATCH_PARENT);
    }

    /**
     * GestureDetector reports distanceX as previous x minus current x, so the negated value
     * follows the finger: moving from 300 to 280 gives distanceX 20 and offset -20. The int cast
     * drops the fraction of each step. Nothing moves until onLayout has set isLayoutPending.
     */
    protected void offsetPages(float distanceX) {
        if (!isLayoutPending) return;

        if ((isDragging && !isPageTurning) || (!isDragging && isPageTurning)) {
            // A reversed drag whose currentView left edge is back at 0 or beyond is finished: the
            // page is snapped to rest, the shadow hidden, and isFlipFinished makes the release
            // call completeFlip.
            if (isPageTurning && currentView.getLeft() >= 0) {
                isFlipFinished = true;
                currentView.layout(0, 0, viewWidth, viewHeight);
                edgeShadow.setVisibility(View.INVISIBLE);
                return;
            }
            edgeShadow.setVisibility(View.VISIBLE);
            int offset = -(int) distanceX;
            currentView.offsetLeftAndRight(offset);
            edgeShadow.offsetLeftAndRight(offset);
        } else if ((isDragging && isPageTurning) || (!isDragging && !isPageTurning)) {
            // A reversed nextView with its right edge at or left of 0 is fully off screen again,
            // so it is parked at -viewWidth.
            if (isPageTurning && nextView.getRight() <= 0) {
                isFlipFinished = true;
                nextView.layout(-viewWidth, 0, 0, viewHeight);
                edgeShadow.setVisibility(View.INVISIBLE);
                return;
            }
            edgeShadow.setVisibility(View.VISIBLE);
            int offset = -(int) distanceX;
            nextView.offsetLeftAndRight(offset);
            edgeShadow.offsetLeftAndRight(offset);
        }
    }


    @Override
    public boolean handleTouch(MotionEvent event, boolean isTouching) {
        isTouchActive = isTouching;
        gestureDetector.onTouchEvent(event);
        float x = event.getX();
        float y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (isLongPressDisabled && isFlipping) {
                onBeginDrag(x, y);
            }
        }

        if (event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL) {
            return true;
        }

        float moveDistance = Math.abs(x - downX);
        // 优化点击事件，减少手抖触发
        if (!isAborted && !isLongPressed && !isLongPressDisabled && !boundaryHintShown && !isFlipPending && moveDistance > 5.0f) {
            dragDeltaX = dragStartX - x;
            float totalDrag = Math.abs(downX - x);
            // A reversed drag that came back more than 20 pixels from the reversal point, and
            // under 1000 in total, is carried through: completeFlip if the page already reached
            // rest, otherwise settlePage animates the rest.
            if (totalDrag < 1000.0f && Math.abs(dragDeltaX) > 20.0f && isPageTurning) {
                if (isFlipFinished) {
                    completeFlip();
                } else {
                    settlePage();
                }
            } else {
                // Toggling isDragging while clearing isPageTurning keeps their XOR, so the same
                // page stays selected in computeScroll, but now isDragging alone names it, which
                // is the only flag animateToEdge reads.
                if (isPageTurning) {
                    isDragging = !isDragging;
                    isPageTurning = false;
                }
                snapBack();
            }
        } else {
            if (isLongPressDisabled) {
                if (isLongPressed || (isFlipping && !isAborted)) {
                    beginDrag(x, y);
                }
            } else {
                // Below the jitter threshold a reversed drag still settles, unless the gesture was
                // a tap or a boundary hint was shown.
                if (!isAborted && !boundaryHintShown && isPageTurning) {
                    dragDeltaX = dragStartX - x;
                    if (isFlipFinished) {
                        completeFlip();
                    } else {
                        settlePage();
                    }
                }
            }
            if (isAborted && showMarkPop && isTouching) {
                pageFlipListener.onMarkTap();
            }
        }
        resetFlags();
        return true;
    }

    @Override
    public void onReset() {
        // Children are added as next, current, shadow, so currentView covers nextView and the
        // shadow sits on top.
        removeAllViews();
        addNextView();
        addCurrentView();
        addShadowView();
    }

    @Override
    public void computeScroll() {
        // While running, the scroller x becomes a page edge. Currently selected currentView, not
        // reversed: x is its right edge, so left is x minus viewWidth; nextView not reversed: x is
        // its left edge. Reversed runs swap these. Example: viewWidth 1080 and frame x 350 lays
        // currentView at -730 to 350, shadow at 349 to 369.
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            int scrollX = scroller.getCurrX();
            if ((isDragging && !isPageTurning) || (!isDragging && isPageTurning)) {
                scrollX = isPageTurning ? scrollX : scrollX - viewWidth;
                currentView.layout(scrollX, 0, scrollX + viewWidth, viewHeight);
                edgeShadow.layout(scrollX + viewWidth - 1, 0, scrollX + viewWidth - 1 + 20, viewHeight);
            } else if ((isDragging && isPageTurning) || (!isDragging && !isPageTurning)) {
                scrollX = isPageTurning ? scrollX - viewWidth : scrollX;
                nextView.layout(scrollX, 0, scrollX + viewWidth, viewHeight);
                edgeShadow.layout(scrollX + viewWidth - 1, 0, scrollX + viewWidth - 1 + 20, viewHeight);
            }
            lastX = scroller.getCurrX();
            postInvalidate();
        } else if (scroller.isFinished() && isAnimating) {
            isAnimating = false;
            isScrolling = false;
            onFlipStart();
            pageFlipListener.onFlipEnd(true);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    onFlipCancel();
                    pageBounds = new Rect(0, 0, 0, 0);
                    refreshPages();
                }
            }, 50);
        }
    }

    protected void getFlipDirection(float x, float y) {
        // Direction 0 means undecided and changes nothing. Once a page is chosen (pageIndex above
        // 0), a different direction is a reversal: dragStartX is recorded and isPageTurning
        // toggled, which keeps the same page moving.
        int direction = TouchZones.dragDirection(lastX, x);
        if (direction == 0) return;

        if (pageIndex != direction && pageIndex > 0) {
            pageIndex = direction;
            if (direction == 1) {
                isDragging = true;
            } else if (direction == 2) {
                isDragging = false;
            }
            dragStartX = x;
            if (!isPageTurning) {
                isPageTurning = true;
            } else {
                isPageTurning = false;
            }
        }

        // The stacking below runs once per gesture, until isFlipPrepared is set.
        if (isFlipPrepared) return;

        pageIndex = direction;
        // Direction 1 fronts currentView, direction 2 nextView; the shadow is fronted after the
        // page so it draws above it, and requestLayout lets onLayout place both by pageIndex.
        if (direction == 1) {
            isDragging = true;
            bringChildToFront(currentView);
            bringChildToFront(edgeShadow);
            requestLayout();
            pageFlipListener.onCurrentPageFront();
            pageBounds = new Rect(0, 0, viewWidth, viewHeight);
        } else if (direction == 2) {
            isDragging = false;
            bringChildToFront(nextView);
            bringChildToFront(edgeShadow);
            requestLayout();
            pageFlipListener.onNextPageFront();
            pageBounds = new Rect(0, 0, viewWidth, viewHeight);
        } else {
            return;
        }
        refreshPages();
        isFlipPrepared = true;
    }


    @Override
    public void initPages() {
        // A programmatic turn set up as a direction-1 drag from the right edge; animateToEdge then
        // slides currentView off.
        downX = viewWidth;
        lastX = viewWidth;
        pageIndex = 1;
        isDragging = true;
        bringChildToFront(currentView);
        bringChildToFront(edgeShadow);
        edgeShadow.setVisibility(View.VISIBLE);
        pageBounds = new Rect(0, 0, viewWidth, viewHeight);
        refreshPages();
        animateToEdge();
    }

    @Override
    public void recycleViews() {
        // The shadow is null until onReset has run.
        if (edgeShadow != null) {
            edgeShadow.release();
        }
        super.recycleViews();
    }

    @Override
    public void onPageChanged() {
        // Programmatic direction-2 turn: pageIndex 2 makes onLayout park nextView with one pixel
        // showing, then animateToEdge slides it in to 0.
        downX = 0.0f;
        lastX = 0.0f;
        pageIndex = 2;
        isDragging = false;
        bringChildToFront(nextView);
        bringChildToFront(edgeShadow);
        edgeShadow.setVisibility(View.VISIBLE);
        pageBounds = new Rect(0, 0, viewWidth, viewHeight);
        refreshPages();
        animateToEdge();
    }


    @Override
    public void onFlipCancel() {
        // Clears drag state, puts currentView and its shadow back on top, and relayouts.
        onFlipStart();
        bringChildToFront(currentView);
        bringChildToFront(edgeShadow);
        requestLayout();
        isLayoutPending = true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Any earlier flip is cancelled and a running animation stopped before the down point is
        // recorded, so each touch starts from rest.
        onFlipCancel();
        abortScroll();
        float x = e.getX();
        float y = e.getY();
        lastX = x;
        downX = x;
        handleDragFlip(x, y);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Places children from drag state, not from the given bounds. pageIndex 1: both at rest,
        // shadow just past the right edge. pageIndex 2: nextView at -viewWidth+1 to 1, one pixel
        // visible, shadow at the left edge. Otherwise, including the all-zero state after
        // onFlipStart, both rest and the shadow is hidden.
        if (currentView == null || nextView == null) return;

        if (lastX != 0.0f || downX != 0.0f || pageIndex != 0) {
            if (pageIndex == 1) {
                nextView.layout(0, 0, viewWidth, viewHeight);
                currentView.layout(0, 0, viewWidth, viewHeight);
                edgeShadow.setVisibility(View.VISIBLE);
                edgeShadow.layout(viewWidth - 1, 0, viewWidth - 1 + 20, viewHeight);
            } else if (pageIndex == 2) {
                currentView.layout(0, 0, viewWidth, viewHeight);
                nextView.layout(-viewWidth + 1, 0, 1, viewHeight);
                edgeShadow.setVisibility(View.VISIBLE);
                edgeShadow.layout(0, 0, 20, viewHeight);
            } else {
                nextView.layout(0, 0, viewWidth, viewHeight);
                currentView.layout(0, 0, viewWidth, viewHeight);
                edgeShadow.setVisibility(View.INVISIBLE);
                edgeShadow.layout(viewWidth - 1, 0, viewWidth - 1 + 20, viewHeight);
            }
        } else {
            nextView.layout(0, 0, viewWidth, viewHeight);
            currentView.layout(0, 0, viewWidth, viewHeight);
            edgeShadow.setVisibility(View.INVISIBLE);
            edgeShadow.layout(viewWidth - 1, 0, viewWidth - 1 + 20, viewHeight);
        }
        isLayoutPending = true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        float endX = e2.getX();
        float endY = e2.getY();
        // Returning true here consumes the move without moving anything.
        if (isLongPressDisabled || !isLayoutPending || downX <= 0.0f) return true;

        if (boundaryHintShown || isFlipPending || controller == null) return false;
        // Checked once per gesture until isFlipReset: direction 1 from the down x needs a previous
        // page, direction 2 a next page, and with neither the gesture goes pending, so later moves
        // and the release do nothing.
        if (controller.hasPageLimit() && !isFlipReset && !isFlipPrepared) {
            int dir = TouchZones.compare(e1.getX(), endX);
            if (dir == 1) {
                if (!controller.hasPrevPage()) {
                    isFlipPending = true;
                    return false;
                }
            } else if (dir == 2 && !controller.hasNextPage()) {
                isFlipPending = true;
                return false;
            }
            if (!controller.hasPrevPage() && !controller.hasNextPage()) {
                isFlipPending = true;
                return false;
            }
            isFlipReset = true;
        }

        if (!isFlipPrepared) {
            int dir = TouchZones.compare(lastX, endX);
            if (dir == 2) {
                // isLastPageHintShown() is evaluated before hasNextPage() on every move that reaches
                // here.
                if (isLastPageHintShown() && !controller.hasNextPage()) return false;
            } else if (dir == 1) {
                if (isFirstPageHintShown() && !controller.hasPrevPage()) return false;
            }
        }

        isScrolling = true;
        getFlipDirection(endX, endY);
        offsetPages(distanceX);
        // Updated after getFlipDirection, which needs the previous value.
        lastX = endX;
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Marking the gesture aborted makes the release skip drag handling; the tap's zone picks
        // the flip.
        isAborted = true;
        if (!isLongPressDisabled && isTouchActive && !showMarkPop) {
            int zone = TouchZones.zoneOf(e.getX(), e.getY(), viewWidth, viewHeight);
            flipPage(zone);
        }
        return true;
    }

    @Override
    public void onFlipStart() {
        // With pageIndex 0 and zeroed positions, the next onLayout stacks both pages at rest.
        downX = 0.0f;
        lastX = 0.0f;
        dragStartX = 0.0f;
        pageIndex = 0;
        isDragging = false;
        isPageTurning = false;
        isFlipFinished = false;
    }


    @Override
    public void onScrollFinished() {
        Logger.error("stopAnimAndRefresh");
        pageFlipListener.onRefresh();
    }

    protected void completeFlip() {
        // Used when a reversed drag has already put the page back; onFlipCancel follows 50 ms
        // later.
        if (isDragging) {
            pageFlipListener.restorePage(false);
        } else {
            pageFlipListener.restorePage(true);
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                onFlipCancel();
            }
        }, 50);
    }

    protected void settlePage() {
        // Negative means release right of the reversal point: dragStartX 400, release 450 gives
        // -50, so restorePage(true) and downX 0.
        if (dragDeltaX < 0.0f) {
            pageFlipListener.restorePage(true);
            downX = 0.0f;
        } else {
            pageFlipListener.restorePage(false);
            downX = viewWidth;
        }
        animateSettle();
    }

    protected void snapBack() {
        Logger.error("handleTouch");
        animateToEdge();
    }

    public void animateToEdge() {
        // 200 ms run. isDragging: from currentView's right edge to 0, sliding it off. Otherwise
        // nextView's left moves by viewWidth minus its right, landing at 0; a nextView still at
        // rest starts at -viewWidth, and one at left -600 runs -600 to 0.
        isAnimating = true;
        int startX, endX;
        if (isDragging) {
            startX = currentView.getRight();
            endX = -startX;
        } else {
            startX = nextView.getLeft();
            endX = nextView.getRight();
            if (startX == 0 && endX == viewWidth) {
                startX = -viewWidth;
                endX = 0;
            }
            endX = viewWidth - endX;
        }
        scroller.startScroll(startX, 0, endX, 0, 200);
        pageFlipListener.onAnimStart();
        invalidate();
    }

    public void animateSettle() {
        // Picks the page by comparing dragStartX with lastX rather than by flags: currentView's
        // left returns to 0, or nextView's right runs to 0, matching how computeScroll reads
        // reversed runs.
        isAnimating = true;
        int startX, endX;
        if (dragStartX < lastX) {
            startX = currentView.getLeft();
            endX = currentView.getRight();
            endX = viewWidth - endX;
        } else {
            startX = nextView.getRight();
            endX = -startX;
        }
        scroller.startScroll(startX, 0, endX, 0, 200);
        pageFlipListener.onAnimStart();
        invalidate();
    }

}
