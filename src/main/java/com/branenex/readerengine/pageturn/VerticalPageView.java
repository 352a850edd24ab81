/*
 * Drives a vertical slide page turn, the y-axis counterpart of HorizontalPageView: currentView or
 * nextView follows the finger up and down with a full-width, 20-pixel-high GradientShadowView on
 * its bottom edge. handleTouch feeds the gesture detector, onScroll picks and shifts the page
 * through getFlipDirection and offsetPages, and the release hands off to settlePage, completeFlip
 * or snapBack, whose scroller runs computeScroll lays out frame by frame. isDragging and
 * isPageTurning pick the page: differing moves currentView, matching moves nextView. onFlipStart
 * and onFlipCancel return all drag state to rest.
 */
package com.branenex.readerengine.pageturn;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import com.branenex.z.core.log.Logger;
import com.branenex.z.readerengine.decor.GradientShadowView;
import com.branenex.z.readerengine.pagerender.TouchZones;

public class VerticalPageView extends BasePageView {
    /**
     * y of the touch-down; onScroll ignores moves while it is at or below 0.
     */
    private float downY;
    /**
     * y of the previous move or scroller frame, read by getFlipDirection and animateSettle.
     */
    private float lastY;
    /**
     * y at which the drag last reversed, set in getFlipDirection.
     */
    private float dragStartY;
    /**
     * dragStartY minus the release y; its sign picks the restorePage argument.
     */
    private float dragDeltaY;
    private GradientShadowView edgeShadow; // 垂直阴影

    public VerticalPageView(Context context, int width, int height) {
        super(context, width, height);
    }

    private void addShadowView() {
        // Full width, 20 high, added last so it draws above both pages.
        edgeShadow = new GradientShadowView(getContext(), viewWidth, 20, true);
        addView(edgeShadow, LayoutParams.MATCH_PARENT, 20);
    }

    /**
     * distanceY is previous y minus current y, so the negated value follows the finger: moving
     * from 500 to 530 gives distanceY -30 and moves the page down 30. Nothing moves before
     * onLayout sets isLayoutPending.
     */
    protected void offsetPages(float distanceY) {
        if (!isLayoutPending) return;

        if ((isDragging && !isPageTurning) || (!isDragging && isPageTurning)) {
            // A reversed currentView whose top is back at 0 or below is finished; both pages go to
            // rest, the shadow is hidden, and the release will call completeFlip.
            if (isPageTurning && currentView.getTop() >= 0) {
                isFlipFinished = true;
                nextView.layout(0, 0, viewWidth, viewHeight);
                currentView.layout(0, 0, viewWidth, viewHeight);
                edgeShadow.setVisibility(View.INVISIBLE);
                return;
            }
            edgeShadow.setVisibility(View.VISIBLE);
            int offset = -(int) distanceY;
            currentView.offsetTopAndBottom(offset);
            edgeShadow.offsetTopAndBottom(offset);
        } else if ((isDragging && isPageTurning) || (!isDragging && !isPageTurning)) {
            // A reversed nextView with its bottom at or above 0 is fully off the top, so it is
            // parked at -viewHeight to 0.
            if (isPageTurning && nextView.getBottom() <= 0) {
                isFlipFinished = true;
                currentView.layout(0, 0, viewWidth, viewHeight);
                nextView.layout(0, -viewHeight, viewWidth, 0);
                edgeShadow.setVisibility(View.INVISIBLE);
                return;
            }
            edgeShadow.setVisibility(View.VISIBLE);
            int offset = -(int) distanceY;
            nextView.offsetTopAndBottom(offset);
            edgeShadow.offsetTopAndBottom(offset);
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

        // Only vertical travel counts; 5 pixels or less goes to the tap and long press branch.
        float moveDistance = Math.abs(y - downY);
        if (!isAborted && !isLongPressed && !isLongPressDisabled && !boundaryHintShown && !isFlipPending && moveDistance > 5.0f) {
            dragDeltaY = dragStartY - y;
            float totalDrag = Math.abs(downY - y);
            // A reversed drag that came back more than 20 pixels from the reversal point, and
            // under 1000 in total, is completed or settled.
            if (totalDrag < 1000.0f && Math.abs(dragDeltaY) > 20.0f && isPageTurning) {
                if (isFlipFinished) {
                    completeFlip();
                } else {
                    settlePage();
                }
            } else {
                // Toggling isDragging while clearing isPageTurning keeps their XOR, so the same
                // page stays selected, and isDragging now names it for animateToEdge.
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
                // The mark tap is reported only on this long-press-disabled path.
                if (isAborted && showMarkPop && isTouching) {
                    pageFlipListener.onMarkTap();
                }
            } else {
                if (!isAborted && !boundaryHintShown && isPageTurning) {
                    dragDeltaY = dragStartY - y;
                    if (isFlipFinished) {
                        completeFlip();
                    } else {
                        settlePage();
                    }
                }
            }
        }
        resetFlags();
        return true;
    }

    @Override
    public void onReset() {
        removeAllViews();
        addNextView();
        addCurrentView();
        addShadowView();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            int scrollY = scroller.getCurrY();
            if ((isDragging && !isPageTurning) || (!isDragging && isPageTurning)) {
                scrollY = isPageTurning ? scrollY : scrollY - viewHeight;
                currentView.layout(0, scrollY, viewWidth, scrollY + viewHeight);
                edgeShadow.layout(0, scrollY + viewHeight - 1, viewWidth, scrollY + viewHeight - 1 + 20);
            } else if ((isDragging && isPageTurning) || (!isDragging && !isPageTurning)) {
                scrollY = isPageTurning ? scrollY - viewHeight : scrollY;
                nextView.layout(0, scrollY, viewWidth, scrollY + viewHeight);
                edgeShadow.layout(0, scrollY + viewHeight - 1, viewWidth, scrollY + viewHeight - 1 + 20);
            }
            lastY = scroller.getCurrY();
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
        // Direction comes from y alone. With a page already chosen, a different direction records
        // dragStartY and toggles isPageTurning, keeping the same page moving.
        int direction = TouchZones.dragDirection(lastY, y);
        if (direction == 0) return;

        if (pageIndex != direction && pageIndex > 0) {
            pageIndex = direction;
            if (direction == 1) {
                isDragging = true;
            } else if (direction == 2) {
                isDragging = false;
            }
            dragStartY = y;
            if (!isPageTurning) {
                isPageTurning = true;
            } else {
                isPageTurning = false;
            }
        }

        // The stacking below runs once per gesture, until isFlipPrepared is set.
        if (isFlipPrepared) return;

        pageIndex = direction;
        // The shadow is fronted after the page so it draws above it; requestLayout lets onLayout
        // place both by pageIndex.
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
        downY = viewHeight;
        lastY = viewHeight;
        pageIndex = 1;
        isDragging = true;
        bringChildToFront(currentView);
        bringChildToFront(edgeShadow);
        pageBounds = new Rect(0, 0, viewWidth, viewHeight);
        refreshPages();
        animateToEdge();
    }

    @Override
    public void onPageChanged() {
        downY = 0.0f;
        lastY = 0.0f;
        pageIndex = 2;
        isDragging = false;
        bringChildToFront(nextView);
        bringChildToFront(edgeShadow);
        pageBounds = new Rect(0, 0, viewWidth, viewHeight);
        refreshPages();
        animateToEdge();
    }

    @Override
    public void onFlipCancel() {
        onFlipStart();
        bringChildToFront(currentView);
        bringChildToFront(edgeShadow);
        requestLayout();
        isLayoutPending = true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        Logger.error("onDown");
        onFlipCancel();
        abortScroll();
        float x = e.getX();
        float y = e.getY();
        lastY = y;
        downY = y;
        handleDragFlip(x, y);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Logger.error("onLayout");
        if (currentView == null || nextView == null) return;

        if (lastY != 0.0f || downY != 0.0f || pageIndex != 0) {
            if (pageIndex == 1) {
                nextView.layout(0, 0, viewWidth, viewHeight);
                currentView.layout(0, 0, viewWidth, viewHeight);
                edgeShadow.setVisibility(View.VISIBLE);
                edgeShadow.layout(0, viewHeight - 1, viewWidth, viewHeight - 1 + 20);
            } else if (pageIndex == 2) {
                currentView.layout(0, 0, viewWidth, viewHeight);
                nextView.layout(0, -viewHeight + 1, viewWidth, 1);
                edgeShadow.setVisibility(View.VISIBLE);
                edgeShadow.layout(0, 0, viewWidth, 20);
            } else {
                nextView.layout(0, 0, viewWidth, viewHeight);
                currentView.layout(0, 0, viewWidth, viewHeight);
                edgeShadow.setVisibility(View.INVISIBLE);
                edgeShadow.layout(0, viewHeight - 1, viewWidth, viewHeight - 1 + 20);
            }
        } else {
            nextView.layout(0, 0, viewWidth, viewHeight);
            currentView.layout(0, 0, viewWidth, viewHeight);
            edgeShadow.setVisibility(View.INVISIBLE);
            edgeShadow.layout(0, viewHeight - 1, viewWidth, viewHeight - 1 + 20);
        }
        isLayoutPending = true;
    }


    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        float endX = e2.getX();
        float endY = e2.getY();
        // Returning true consumes the move without shifting anything.
        if (isLongPressDisabled || !isLayoutPending || downY <= 0.0f) return true;
        if (boundaryHintShown || isFlipPending || controller == null) return false;
        // Runs until isFlipReset is set, whether or not a page is already prepared; direction 1
        // needs a previous page, direction 2 a next page, and failing sets isFlipPending so the
        // rest of the gesture does nothing.
        if (controller.hasPageLimit() && !isFlipReset) {
            int dir = TouchZones.compare(e1.getY(), endY);
            if (dir == 1) {
                if (!controller.hasPrevPage()) {
                    isFlipPending = true;
                    return false;
                }
            } else if (dir == 2) {
                if (!controller.hasNextPage()) {
                    isFlipPending = true;
                    return false;
                }
            }

            if (!controller.hasPrevPage() && !controller.hasNextPage()) {
                isFlipPending = true;
                return false;
            }
            isFlipReset = true;
        }
        if (!isFlipPrepared) {
            int dir = TouchZones.compare(lastY, endY);
            if (dir == 2) {
                // isLastPageHintShown() is evaluated before hasNextPage() on every move that reaches
                // here.
                if (isLastPageHintShown() && !controller.hasNextPage()) {
                    return false;
                }
            } else if (dir == 1) {
                if (isFirstPageHintShown() && !controller.hasPrevPage()) {
                    return false;
                }
            }
        }
        isScrolling = true;
        getFlipDirection(endX, endY);
        offsetPages(distanceY);
        // Updated after getFlipDirection, which reads the previous value.
        lastY = endY;
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Marking the gesture aborted makes the release skip drag handling; horizontalZoneOf maps
        // the tap to a flip.
        isAborted = true;
        if (!isLongPressDisabled && isTouchActive && !showMarkPop) {
            int zone = TouchZones.horizontalZoneOf(e.getX(), e.getY(), viewWidth, viewHeight);
            flipPage(zone);
        }
        return true;
    }

    @Override
    public void onFlipStart() {
        // With pageIndex 0 and zeroed positions, onLayout stacks both pages at rest.
        downY = 0.0f;
        lastY = 0.0f;
        dragStartY = 0.0f;
        pageIndex = 0;
        isDragging = false;
        isPageTurning = false;
        isFlipFinished = false;
    }

    @Override
    public void onScrollFinished() {
        pageFlipListener.onRefresh();
    }

    protected void completeFlip() {
        // For a reversed drag already back at rest; onFlipCancel follows 50 ms later.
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
        // dragStartY 800 and release 700 give 100, so restorePage(false) and downY becomes
        // viewHeight.
        if (dragDeltaY < 0.0f) {
            pageFlipListener.restorePage(true);
            downY = 0.0f;
        } else {
            pageFlipListener.restorePage(false);
            downY = viewHeight;
        }
        animateSettle();
    }

    protected void snapBack() {
        animateToEdge();
    }

    public void animateToEdge() {
        // 200 ms run. isDragging: currentView's bottom goes to 0. Otherwise nextView's top moves
        // by viewHeight minus its bottom, landing at 0; a nextView still at rest starts at
        // -viewHeight.
        isAnimating = true;
        int startY, endY;
        if (isDragging) {
            startY = currentView.getBottom();
            endY = -startY;
        } else {
            startY = nextView.getTop();
            endY = nextView.getBottom();
            if (startY == 0 && endY == viewHeight) {
                startY = -viewHeight;
                endY = 0;
            }
            endY = viewHeight - endY;
        }
        scroller.startScroll(0, startY, 0, endY, 200);
        pageFlipListener.onAnimStart();
        invalidate();
    }

    public void animateSettle() {
        // Picks the page by comparing dragStartY with lastY: currentView's top returns to 0, or
        // nextView's bottom runs to 0.
        isAnimating = true;
        int startY, endY;
        if (dragStartY < lastY) {
            startY = currentView.getTop();
            endY = currentView.getBottom();
            endY = viewHeight - endY;
        } else {
            startY = nextView.getBottom();
            endY = -startY;
        }
        scroller.startScroll(0, startY, 0, endY, 200);
        pageFlipListener.onAnimStart();
        invalidate();
    }

}
