/*
 * Base for page-turn views. It holds a current and a next page container, built on first use by
 * addCurrentView and addNextView, plus a gesture detector that reports back to this object and a
 * Scroller with linear interpolation for flip animation. Taps reach flipPage, which does one of
 * three things: records a pending flip while the controller is loading with no adjacent chapter,
 * shows a boundary hint at the book's first or last page, or starts the turn and hands control to
 * the subclass's onPageChanged (backward) or initPages (forward). Content, page count, battery,
 * percent and index setters forward to whichever containers already exist. Subclasses share the
 * boolean flags, and resetFlags clears the per-gesture subset, including the hint guard.
 */
package com.branenex.readerengine.pageturn;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.branenex.z.core.log.Logger;
import com.branenex.z.readerengine.R;
import com.branenex.z.readerengine.entity.RichText;
import com.branenex.z.readerengine.entity.qd.QDRichPageType;
import com.branenex.z.readerengine.entity.qd.ReaderPage;
import com.branenex.z.readerengine.listeners.ReaderItem;
import com.branenex.z.readerengine.listeners.ReaderViewListener;
import com.branenex.z.readerengine.pagerender.TouchZones;
import com.branenex.z.readerengine.reader.BaseReader;
import com.branenex.z.readerengine.reader.ChapterReader;
import com.branenex.readerengine.pageview.AbstractPageContainer;
import com.branenex.readerengine.pageview.PageContainer;

import java.util.Vector;

public abstract class BasePageView extends ViewGroup implements GestureDetector.OnGestureListener {
    /**
     * Placeholder size, used only until the constructor stores the caller's width and height;
     * containers are created at the stored size.
     */
    protected int viewWidth = 720;
    protected int viewHeight = 1280;
    protected int pageIndex;
    protected AbstractPageContainer currentView, nextView;
    protected Rect pageBounds;
    protected GestureDetectorCompat gestureDetector;
    protected BaseReader controller;
    protected ReaderViewListener pageFlipListener;
    protected Scroller scroller;
    protected boolean isLayoutPending, isScrolling, isDragging, isFlipFinished;
    /**
     * Starts true. setCurrentPageContent sets it false while the current page is a loading page
     * and true again for any other page type.
     */
    protected boolean isContentReady = true;
    protected boolean isFlipping, showMarkPop, isAborted, isPageTurning;
    protected boolean isScrollPending, isTouchActive, isFlipReset, isAnimating;
    /**
     * flipPage sets isFlipPending when a turn cannot start yet because chapters are still loading;
     * resetFlags clears it.
     */
    protected boolean isFlipPending, isFlipPrepared;
    protected boolean longPressMarkEnabled, isLongPressed, isLongPressDisabled;
    protected String algInfo;
    /**
     * Set when a first-page or last-page hint is shown, so the hint does not repeat. resetFlags
     * clears it, so one hint of either kind can appear per reset cycle.
     */
    protected boolean boundaryHintShown;
    protected long qdBookId;

    public BasePageView(Context context, int viewWidth, int viewHeight) {
        super(context);
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;

        // Passing this as the listener routes onDown, onScroll, onFling, onLongPress and the other
        // gesture callbacks back into this class.
        gestureDetector = new GestureDetectorCompat(context, this);
        scroller = new Scroller(context, new LinearInterpolator());
        // setBackgroundColor is overridden below to recolour only the page containers, and none
        // exist at this point.
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Uses the spec size for EXACTLY and AT_MOST and 0 for UNSPECIFIED. For example, AT_MOST with
     * 1920 gives 1920, while an unbounded parent gives 0.
     */
    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = 0;

        if(specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.AT_MOST) {result = specSize;}

        return result;
    }

    /**
     * Same rule as measureHeight, applied to the width spec.
     */
    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = 0;

        if(specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.AT_MOST) {result = specSize;}

        return result;
    }

    private int getFlipDirection(float x, float y) {
        return 0;
    }

    /**
     * Stops the scrolling animation immediately
     */
    public void abortScroll() {
        // isAnimating is cleared on every call. The abort, the isScrolling reset and the
        // onScrollFinished callback happen only while the scroller is still running, so an idle
        // scroller gets no onScrollFinished call from here.
        isAnimating = false;
        if(!scroller.isFinished()) {
            Logger.error("abortAnimation");
            scroller.abortAnimation();
            isScrolling = false;
            onScrollFinished();
        }
    }

    protected void onBeginDrag(float xFling, float yFling) {
    }

    /**
     * Zones other than ZONE_LEFT, ZONE_RIGHT and ZONE_CENTER are ignored. ZONE_LEFT checks the
     * previous chapter and the first page, ZONE_RIGHT the next chapter and the last page.
     */
    protected void flipPage(int zone) {
        switch(zone) {
            case TouchZones.ZONE_LEFT:
                // Loading with no previous chapter only records isFlipPending. Otherwise
                // isFirstPageHintShown decides: on the book's first page, its first call shows the
                // hint and returns true, so the turn is skipped. Later calls return false until
                // resetFlags, so a repeated tap starts the turn anyway.
                if(controller != null && controller.isLoading() && !controller.hasPreviousChapter()) {
                    isFlipPending = true;
                } else if(!isFirstPageHintShown()) {
                    // isScrolling is set before the listener and subclass run, so isScrollingNow
                    // reports true inside those callbacks.
                    isScrolling = true;
                    pageFlipListener.onBackwardTurnStart();
                    onPageChanged();
                }
                break;
            case TouchZones.ZONE_RIGHT:
                // Mirrors the left zone, using the next chapter, the last-page hint and initPages
                // in place of onPageChanged.
                if(controller != null && controller.isLoading() && !controller.hasNextChapter()) {
                    isFlipPending = true;
                } else if(!isLastPageHintShown()) {
                    isScrolling = true;
                    pageFlipListener.onForwardTurnStart();
                    initPages();
                }
                break;
            case TouchZones.ZONE_CENTER:
                pageFlipListener.onCentreTap();
                break;
        }
    }

    public void setCurrentPageContent(ReaderPage st, RichText rmg, ReaderItem mvlis) {
        // Nothing happens until addCurrentView has created the container. A null page keeps the
        // previous isContentReady value; otherwise it turns false only for PAGE_TYPE_LOADING.
        if(currentView != null) {
            currentView.setChapterContent(rmg);
            currentView.setPageViewCallBack(mvlis);
            currentView.setPageItem(st);
            if(st != null) {isContentReady = st.getPageType() != QDRichPageType.PAGE_TYPE_LOADING;}
        }
    }

    public abstract boolean handleTouch(MotionEvent event, boolean isFake);

    public abstract void onReset();

    /**
     * Starts a drag. It clears the long-press and flipping flags, sets showMarkPop so
     * handleDragFlip will act, redraws the current page and reports the start point to the
     * listener. currentView and pageFlipListener must already be set, since neither is checked for
     * null here.
     */
    protected void beginDrag(float x, float y) {
        isLongPressed = false;
        isFlipping = false;
        showMarkPop = true;
        currentView.showPage();
        currentView.draw((Rect) null);
        pageFlipListener.setScrollOffset(x, y);
    }

    public void onPageFlipped(int pageOrientation) {
    }

    public void setNextPageContent(ReaderPage st, RichText rmg, ReaderItem mvlis) {
        if(nextView != null) {
            nextView.setChapterContent(rmg);
            nextView.setPageViewCallBack(mvlis);
            nextView.setPageItem(st);
        }
    }

    /**
     * Builds the container only once. Book name and id are copied from the controller at creation,
     * so setController must run before the first call for them to be set; later calls just re-add
     * the existing container.
     */
    protected void addCurrentView() {
        if(currentView == null) {
            currentView = new PageContainer(getContext(), viewWidth, viewHeight);
            currentView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            currentView.setId(R.id.cvCurrentPager);
            currentView.setTag("Current");
            currentView.setAlgInfo(algInfo);
            if(controller != null) {
                currentView.setBookName(controller.getBookName());
                currentView.setQDBookId(controller.getBookId());
            }
            currentView.setIsScrollFlip(isScrollFlip());
            currentView.setIsShowHongBaoMsgView(isSpecialController());
            currentView.load();
        }
        // ViewGroup.addView throws if the child still has a parent, so a second call needs the
        // container removed first, as removeAllViews does in LegacyPageView.onReset.
        addView(currentView);
    }

    protected void onDragMove(float x, float y) {
    }

    /**
     * Same construction as addCurrentView, with the next-page id and tag.
     */
    protected void addNextView() {
        if(nextView == null) {
            nextView = new PageContainer(getContext(), viewWidth, viewHeight);
            nextView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            nextView.setId(R.id.cvNextPager);
            nextView.setTag("Next");
            nextView.setAlgInfo(algInfo);
            if(controller != null) {
                nextView.setBookName(controller.getBookName());
                nextView.setQDBookId(controller.getBookId());
            }
            nextView.setIsScrollFlip(isScrollFlip());
            nextView.setIsShowHongBaoMsgView(isSpecialController());
            nextView.load();
        }
        addView(nextView);
    }

    /**
     * Acts only while showMarkPop is true, as set by beginDrag or setIsShowMarkPop. A positive
     * direction from getFlipDirection goes to onPageFlipped, then the point goes to onDragMove.
     */
    protected void handleDragFlip(float x, float y) {
        if(showMarkPop) {
            int pageOrientation = getFlipDirection(x, y);
            if(pageOrientation > 0) {onPageFlipped(pageOrientation);
                onDragMove(x, y);}
        }
    }

    public boolean isScrollAborted() {
        return isAnimating;
    }

    /**
     * Shows the first-page hint itself as a side effect. It returns true only on the call that
     * shows it: a controller is set, the book is at its first page, and no hint has been shown
     * since the last resetFlags.
     */
    protected boolean isFirstPageHintShown() {
        if(controller != null && controller.isFirstPageOfBook() && !boundaryHintShown) {
            boundaryHintShown = true;
            pageFlipListener.showFirstPageHint(R.string.isfirstpage);
            return true;
        } else {return false;}
    }

    /**
     * Same as isFirstPageHintShown but for the last page. Both share boundaryHintShown, so after
     * either hint neither shows again until resetFlags.
     */
    protected boolean isLastPageHintShown() {
        if(controller != null && controller.isLastPageOfBook() && !boundaryHintShown) {
            boundaryHintShown = true;
            pageFlipListener.showLastPageHint();
            return true;
        } else {return false;}
    }

    /**
     * Passed to each new container as its setIsShowHongBaoMsgView flag; a null controller gives
     * false.
     */
    protected boolean isSpecialController() {
        return controller != null && controller instanceof ChapterReader;
    }

    /**
     * True only when this object is a ScrollPagerView; it is passed to containers through
     * setIsScrollFlip at creation.
     */
    public boolean isScrollFlip() {
        return this instanceof ScrollPagerView;
    }

    public boolean isScrollingNow() {
        return isScrolling;
    }

    public abstract void initPages();

    public void recycleViews() {
        if(currentView != null) {currentView.recycle();}
        if(nextView != null) {nextView.recycle();}
    }

    public abstract void onPageChanged();

    /**
     * The current page redraws with a null rect and the next page with pageBounds. Either step is
     * skipped when its container does not exist.
     */
    public void refreshPages() {
        if(currentView != null) {
            Logger.error("refresh mCurrentView");
            currentView.draw((Rect) null);
        }
        if(nextView != null) {
            Logger.error("refresh mNextView");
            nextView.draw(pageBounds);
        }
    }

    public abstract void onFlipCancel();

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY) {
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    /**
     * Reports coordinates truncated to int, so (10.7, 20.2) becomes (10, 20). isLongPressed stays
     * true until beginDrag or resetFlags clears it. The drag continues through onDragMove only
     * when longPressMarkEnabled is on and isLongPressDisabled is off.
     */
    @Override
    public void onLongPress(MotionEvent e) {
        Logger.error("onLongPress");
        float x = e.getX();
        float y = e.getY();
        isLongPressed = true;
        pageFlipListener.onLongPress((int) x, (int) y);
        if(longPressMarkEnabled && !isLongPressDisabled) {onDragMove(x, y);}
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure records a provisional size. Children are then measured with this view's
        // own specs, and setMeasuredDimension replaces the provisional size with the values from
        // measureWidth and measureHeight.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    /**
     * Clears per-gesture state only; isScrolling, isAnimating, isDragging and showMarkPop keep
     * their values. Clearing boundaryHintShown lets the first-page or last-page hint show again.
     */
    protected void resetFlags() {
        isScrollPending = false;
        isAborted = false;
        boundaryHintShown = false;
        isFlipReset = false;
        isFlipPending = false;
        isFlipPrepared = false;
        isLongPressed = false;
    }

    public abstract void onFlipStart();

    public abstract void onScrollFinished();

    public void setAlgInfo(String algInfo) {
        this.algInfo = algInfo;
    }

    /**
     * The superclass is not called, so only the page containers take the colour.
     */
    @Override
    public void setBackgroundColor(int color) {
        if(currentView != null) {currentView.setBackgroundColor(color);}
        if(nextView != null) {nextView.setBackgroundColor(color);}
    }

    public void setBatteryPercent(int batteryPercent) {
        if(currentView != null) {currentView.setBatterPercent(batteryPercent);}
        if(nextView != null) {nextView.setBatterPercent(batteryPercent);}
    }

    public void setController(BaseReader controller) {
        this.controller = controller;
    }

    /**
     * Both containers get the same index; the pageIndex field is not changed.
     */
    public void setCurrentPageIndex(int pageIndex) {
        if(currentView != null) {currentView.setCurrentPageIndex(pageIndex);}
        if(nextView != null) {nextView.setCurrentPageIndex(pageIndex);}
    }

    public void setCurrentPageItems(Vector<ReaderPage> pageItems) {
    }

    public void setCurrentPercent(float curPercent) {
        if(currentView != null) {currentView.setPagePercent(curPercent);}
        if(nextView != null) {nextView.setPagePercent(curPercent);}
    }

    public void setIsLayout(boolean isLayout) {
        isLayoutPending = isLayout;
    }

    public void setIsScrolling(boolean isScrolling) {
        this.isScrolling = isScrolling;
    }

    public void setIsShowMarkPop(boolean showMarkPop) {
        this.showMarkPop = showMarkPop;
    }

    /**
     * Only the current container receives the TTS flag.
     */
    public void setIsStartTTS(boolean isStartTTS) {
        if(currentView != null) {currentView.setIsStartTTS(isStartTTS);}
    }

    public void setPageCount(int pageCount) {
        if(currentView != null) {currentView.setPageCount(pageCount);}
        if(nextView != null) {nextView.setPageCount(pageCount);}
    }

    public void setPagerFlipListener(ReaderViewListener pageFlipListener) {
        this.pageFlipListener = pageFlipListener;
    }

    public void setQDBookId(long qdBookId) {
        this.qdBookId = qdBookId;
    }
}
