/*
 * Shows a whole chapter as one tall ReaderPageView that the reader scrolls vertically, with a
 * loading panel parked just above and another just below the screen. ScrollBinder reports drag and
 * rebound states to scrollStateListener, which slides the matching panel to follow the finger. If
 * the pull has reached dragThreshold by the time the finger's offset returns to zero,
 * handleOverScroll asks the listener for the adjacent chapter and uses the scroller to slide the
 * content view in from off-screen. computeScroll drives that animation, clears the gesture flags
 * through onFlipStart and reports onScrollEnd. The status bar swaps in the chapter name once the
 * scroll passes the first element of the first page.
 */
package com.branenex.readerengine.pageturn;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branenex.z.components.payload.LongPayload;
import com.branenex.z.core.log.Logger;
import com.branenex.z.core.util.ReaderEventBus;
import com.branenex.z.core.util.TextMeasure;
import com.branenex.z.readerengine.R;
import com.branenex.z.readerengine.entity.RichText;
import com.branenex.z.readerengine.entity.qd.PageElement;
import com.branenex.z.readerengine.entity.qd.ReaderPage;
import com.branenex.z.readerengine.listeners.ReaderItem;
import com.branenex.z.readerengine.pagerender.TouchZones;
import com.branenex.z.readerengine.pagerender.scroll.ScrollBinder;
import com.branenex.z.readerengine.pagerender.scroll.ScrollEvent;
import com.branenex.z.readerengine.pagerender.scroll.ScrollStateListener;
import com.branenex.z.readerengine.style.ReaderStyle;
import com.branenex.z.readerengine.decor.ScrollStatusBarView;
import com.branenex.readerengine.pageview.ScrollContentPageView;
import com.branenex.readerengine.pageview.ReaderPageView;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 滑动界面 使用手指跟随的实现
 */
public class ScrollPagerView extends BasePageView {

    /**
     * Shared singleton style; it supplies the status bar's paint, margins and screen height.
     */
    private ReaderStyle style;

    /**
     * Created once in addCurrentView and reused after each reset.
     */
    private ReaderPageView currentView;

    /**
     * Loading panel laid out directly below the screen; it is moved up during a pull past the
     * chapter end.
     */
    private FrameLayout nextChapterView;

    /**
     * Loading panel laid out directly above the screen; it is moved down during a pull past the
     * chapter start.
     */
    private FrameLayout prevChapterView;

    private ScrollStatusBarView statusBar;

    // 当前ScrollView的Top值
    private int scrollPos;

    // 全章总长度
    private int contentHeight;

    /**
     * Top offset past which the status bar shows the chapter name; 0 turns the check off.
     */
    private float scrollOverThreshold;

    /**
     * Height of the status bar strip, 40dp.
     */
    private int hintHeight;

    /**
     * Makes sure the adjacent chapter is requested only once per gesture; onFlipStart clears it.
     */
    private boolean overScrollStarted;
    /**
     * Last state sent to the status bar, so it is only updated when the state changes.
     */
    private boolean scrollOverChapter;

    // 加载上/下一章所需拉动距离
    private int dragThreshold;

    /**
     * The content starts one screen tall until setCurrentPageItems measures the chapter.
     */
    public ScrollPagerView(Context context, int w, int h) {
        super(context, w, h);
        this.contentHeight = h;
        hintHeight = dpToPx(40);
        dragThreshold = dpToPx(48);
        style = ReaderStyle.getInstance();
    }

    @Override
    public void onScrollFinished() {

    }

    @Override
    public void initPages() {

    }

    @Override
    public void onPageChanged() {

    }

    @Override
    public void onReset() {
        // Children are added in drawing order: content first, then the two panels, then the status
        // bar on top.
        removeAllViews();
        addCurrentView();
        initNextChapterView();
        initPrevChapterView();
        initStatusBar();
    }

    private int dpToPx(float dp) {
        return TextMeasure.dpToPx(getContext(), dp);
    }

    private ReaderPageView.ScrollListener scrollListener = new ReaderPageView.ScrollListener() {
        @Override
        public void onScrolled(int top, int transY) {
            // Kept so getCurrScrollPos can report where the reader is, for example when saving a
            // position.
            scrollPos = top;
            if (scrollOverThreshold > 0) {
                // Example: with a threshold of 600, a top of 601 shows the chapter name and a top
                // of 600 hides it.
                boolean scrollOver = top > scrollOverThreshold;
                if (scrollOverChapter != scrollOver) {
                    setScrollOverChapterName(scrollOver);
                }
            }

        }
    };

    private ScrollStateListener scrollStateListener = new ScrollStateListener() {

        @Override
        public void onScrollStateChanged(ScrollEvent event, int state, float moveY) {
            int verOffset = 0;
            switch (state) {
                // 下拉时
                case ScrollBinder.STATE_DRAG_TOP:
                    // isDragging false means the pull is toward the previous chapter;
                    // offsetLoadingView and onLayout both read this flag.
                    isDragging = false;
                    if (Math.abs(moveY) >= dragThreshold) {
                        // Latched once the pull reaches 48dp and kept until onFlipStart, so easing
                        // back below the threshold still loads the chapter.
                        isFlipFinished = true;
                    }

                    // offsetView only moves a view relative to where it is, so subtracting the
                    // current bottom places the bottom at moveY. Example: bottom 30, moveY 50
                    // gives an offset of 20 and a bottom of 50.
                    verOffset = (int) moveY - prevChapterView.getBottom();
                    offsetLoadingView(verOffset);
                    break;
                // 上拉时
                case ScrollBinder.STATE_DRAG_BOTTOM:
                    isDragging = true;
                    if (Math.abs(moveY) >= dragThreshold) {
                        isFlipFinished = true;
                    }

                    // nextChapterView.getTop() minus viewHeight is the panel's current shift.
                    // Example: viewHeight 1920, top 1900, moveY -60 gives an offset of -40 and a
                    // top of 1860.
                    verOffset = (int) moveY - (nextChapterView.getTop() - viewHeight);
                    offsetLoadingView(verOffset);
                    break;
                // 回弹时
                case ScrollBinder.STATE_BOUNCE_BACK:
                    // The rebound reuses the direction of the last drag, because isDragging is
                    // only written in the two drag states.
                    if (isDragging) {
                        verOffset = (int) moveY - (nextChapterView.getTop() - viewHeight);
                    } else {
                        verOffset = (int) moveY - prevChapterView.getBottom();
                    }
                    offsetLoadingView(verOffset);
                    break;
            }

            // Runs for any state once the offset is back to zero, but only after a pull that
            // reached the threshold.
            if (moveY == 0 && isFlipFinished) {
                handleOverScroll();
            }
        }
    };

    private void offsetLoadingView(int offsetY) {
        // The panel is picked from the last drag direction, which is the same rule the rebound
        // uses.
        FrameLayout loadingView = isDragging ? nextChapterView : prevChapterView;
        offsetView(loadingView, offsetY);
    }

    private void offsetView(View v, int offsetY) {
        // Above API 22 it calls offsetTopAndBottom. On older versions the view is laid out again
        // at full width with the same shift.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            v.offsetTopAndBottom(offsetY);
        } else {
            int srcTop = v.getTop();
            int srcBottom = v.getBottom();
            v.layout(0, srcTop + offsetY, viewWidth, srcBottom + offsetY);
        }
    }

    private boolean isInHintArea(float x, float y) {
        // Right half of the top 40dp strip. Example: with viewWidth 1080 it accepts x from 540 to
        // 1079. It only counts on content pages.
        Rect rect = new Rect(viewWidth / 2, 0, viewWidth, dpToPx(40));
        return controller.isContentPage() && rect.contains((int) x, (int) y);
    }

    private void setScrollOverChapterName(boolean scrollOver) {
        scrollOverChapter = scrollOver;

        statusBar.setScrollOverChapterName(scrollOverChapter);
    }

    private void initStatusBar() {
        // The bar is given the full screen height from the style, but it is added and laid out
        // only hintHeight tall.
        statusBar = new ScrollStatusBarView(getContext(), viewWidth, style.getScreenHeight(), hintHeight, style);
        statusBar.setPaint(style.getHeaderPaint());
        statusBar.setMarginLeft(style.getPaddingX());
        statusBar.setMarginTop(dpToPx(20));
        statusBar.setHongBaoMarginTop(dpToPx(12));
        statusBar.setMarginRight(style.getFooterFontPx());
        statusBar.setBookName(controller.getBookName());
        statusBar.setIsCanDrawHongBao(isSpecialController());
        addView(statusBar, viewWidth, hintHeight);
    }

    private void initNextChapterView() {
        nextChapterView = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.qd_reader_scroll_loading_view_layout, null);
        TextView loadingView = (TextView) nextChapterView.findViewById(R.id.loading_more_info);
        // Only the lower panel gets a label, and its content is pinned to the top edge, which is
        // the edge that rises into view first.
        loadingView.setText(R.string.xiayizhang);

        LinearLayout loadingContainer = (LinearLayout) nextChapterView.findViewById(R.id.loading_layout);
        FrameLayout.LayoutParams loadingParams = (FrameLayout.LayoutParams)loadingContainer.getLayoutParams();
        loadingParams.gravity = Gravity.TOP;
        loadingContainer.setLayoutParams(loadingParams);

        addView(nextChapterView, viewWidth, viewHeight);
    }

    private void initPrevChapterView() {
        prevChapterView = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.qd_reader_scroll_loading_view_layout, null);
        addView(prevChapterView, viewWidth, viewHeight);
    }

    private void resetScrollOverChapter() {
        // Called before the chapter-change animation so a stale chapter name is not shown over the
        // incoming chapter.
        setScrollOverChapterName(false);
    }

    @Override
    public boolean handleTouch(MotionEvent event, boolean abort) {
        // Every event is consumed here, and the gesture detector makes all touch decisions.
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void onFlipCancel() {
        // A new layout puts the content back at 0 and the panels back off-screen, which drops any
        // drag offsets.
        requestLayout();
    }

    @Override
    public void onFlipStart() {
        // Clears every per-gesture flag. computeScroll, handleOverScroll and the boundary hint
        // rely on this to start each gesture fresh.
        pageIndex = 0;
        isAborted = false;
        isDragging = false;
        isFlipFinished = false;
        boundaryHintShown = false;
        overScrollStarted = false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Logger.error("onSingleTapUp");
        // Marks the gesture as a tap so it is not handled as a scroll.
        isAborted = true;
        final float x = e.getX();
        final float y = e.getY();
        if (isInHintArea(x, y)) {
            try {
                LongPayload payload = new LongPayload(111);
                // The current chapter id travels in the payload's timestamp field. A failure to
                // post is only logged.
                payload.setTimestamp(controller.getChapterId());
                ReaderEventBus.getInstance().post(payload);
            } catch (Exception ex) {
                Logger.logException(ex);
            }
        } else {
            final int zone = TouchZones.zoneOf(x, y, viewWidth, viewHeight);
            // 点击中间区域
            if (zone == 3) {
                flipPage(zone);
            }
        }

        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // After a pull that reached the threshold, the content stays fully off-screen on the side
        // it is leaving until the scroller moves it.
        if (isFlipFinished) {
            if (isDragging) {
                currentView.layout(0, viewHeight, viewWidth, viewHeight * 2);
            }
            else {
                currentView.layout(0, -viewHeight, viewWidth, 0);
            }
        } else {
            currentView.layout(0, 0, viewWidth, viewHeight);
        }

        // Both panels are laid out again off-screen on every layout pass, so offsets applied while
        // dragging do not last.
        nextChapterView.layout(0, viewHeight, viewWidth, viewHeight * 2);
        prevChapterView.layout(0, -viewHeight, viewWidth, 0);
        statusBar.layout(0, 0, viewWidth, hintHeight);
        isLayoutPending = true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public void abortScroll() {
    }

    @Override
    protected void flipPage(int zone) {
        // Zone and coordinates are ignored; the listener decides what a tap does.
        pageFlipListener.onFlip();
    }

    @Override
    protected void addCurrentView() {
        // The view and its ScrollBinder are set up only once. Later resets only add the same
        // instance back.
        if (null == currentView) {
            currentView = new ReaderPageView(getContext(), viewWidth, viewHeight);
            final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            currentView.setLayoutParams(lp);
            currentView.setId(R.id.cvCurrentPager);
            currentView.setTag("Current");
            // The controller can still be null during the first setup, so the book fields are
            // filled in only when it exists.
            currentView.setAlgInfo(algInfo);
            if (null != controller) {
                currentView.setBookName(controller.getBookName());
                currentView.setQDBookId(controller.getBookId());
            }
            currentView.setIsShowHongBaoMsgView(isSpecialController());
            currentView.setGestureDetector(gestureDetector);
            currentView.setScrollListener(scrollListener);
            currentView.refresh();

            ScrollBinder.bind(currentView).setStateListener(scrollStateListener);
        }
        addView(currentView);
    }

    @Override
    public void setBatteryPercent(int percent) {
        if (null != currentView) {
            currentView.setBatterPercent(percent);
        }
        if (statusBar != null) {
            statusBar.setBatteryPercent(percent);
        }
    }

    @Override
    public void setCurrentPageIndex(int index) {
        if (null != currentView) {
            currentView.setCurrentPageIndex(index);
        }
    }

    @Override
    public void setCurrentPageContent(ReaderPage page, RichText richText, ReaderItem item) {
        Logger.error("currentPageItem is Null:" + (page == null));

        if (null != currentView) {
            currentView.setChapterContent(richText);
            currentView.setPageViewCallBack(item);
            currentView.setPageItem(page);
            // Scrolling stays off while the controller is still loading the chapter.
            isContentReady = !controller.isLoading();
            currentView.setCanScroll(isContentReady);
        }
        if (statusBar != null) {
            if (page != null) {
                statusBar.setChapterName(page.getTitle());
            }
            statusBar.setIsCanDrawHongBao(controller.isContentPage());
            statusBar.setVisibility(controller.isCopyrightPage() ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public void setNextPageContent(ReaderPage page, RichText richText, ReaderItem item) {
        /* noop */
    }

    @Override
    public void setCurrentPageItems(Vector<ReaderPage> items) {
        if (null != currentView) {
            currentView.setPageItems(items);
            if (items != null && items.size() > 0) {
                ReaderPage lastPage = items.get(items.size() - 1);
                ArrayList<PageElement> elements = lastPage.getElements();

                // Height is 40dp plus the getWidth() of the last element on the last page plus the
                // footer. Example: 120 + 4000 + 168 gives 4288px. If that page has no elements,
                // the height is one screen.
                int bottom = elements.size() > 0 ?
                        dpToPx(40) + (int)elements.get(elements.size() - 1).getWidth() + footerHeightOf(currentView) :
                        viewHeight;
                contentHeight = bottom;
                // The content is never shorter than one screen, so contentHeight - viewHeight in
                // handleOverScroll is never negative.
                if (contentHeight < viewHeight) {
                    contentHeight = viewHeight;
                }

                ArrayList<PageElement> coverElements = items.get(0).getElements();
                // The name threshold comes from the first element of the first page, and only if
                // that element is visible.
                if (coverElements.size() > 0 && coverElements.get(0).isVisible()) {
                    scrollOverThreshold = coverElements.get(0).getWidth();
                } else {
                    scrollOverThreshold = 0;
                }
            } else {
                contentHeight = viewHeight;
                scrollOverThreshold = 0;
            }

            Logger.error("setCurrentPageItems mCurrentViewHeight:" + contentHeight);
            currentView.setHeight(contentHeight);
        }
    }

    @Override
    public void setCurrentPercent(float percent) {
        if (null != currentView) {
            currentView.setPagePercent(percent);
        }
    }

    @Override
    public void setPageCount(int count) {
        if (null != currentView) {
            currentView.setPageCount(count);
        }
    }

    public void scrollToSavePos(int posY) {
        Logger.error("scrollToSavePos:" + posY);
        if (controller.isContentPage()) {
            // Only content pages can be scrolled to a saved position.
            currentView.scrollTo(0, posY);
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            float currY = (float) scroller.getCurrY();
            // The content view moves as a whole. Example: currY 960 with viewHeight 1920 lays it
            // out from 960 to 2880.
            currentView.layout(0, (int) currY, viewWidth, viewHeight + (int) currY);
            postInvalidate();
        } else if (scroller.isFinished() && isAnimating) {
            isScrolling = false;
            isAnimating = false;

            // Read before onFlipStart clears it, so onScrollEnd fires only for an animation that
            // followed a completed pull.
            boolean loading = isFlipFinished;
            onFlipStart();

            if (loading) {
                pageFlipListener.onScrollEnd(true);
            }
        }
    }

    protected void handleOverScroll() {
        Logger.error("handleOverScroll");
        // On the last chapter, the one-time boundary hint takes the place of loading. The gesture
        // is reset and nothing animates.
        if (isDragging && isLastPageHintShown() || !isDragging && isFirstPageHintShown()) {
            onFlipStart();
            return;
        }

        if (!overScrollStarted) {
            // The next chapter opens at its top. The previous chapter opens at its end: with
            // contentHeight 5000 and viewHeight 1920 the position is 3080.
            if (isDragging) {
                pageFlipListener.onPulledPastEnd();
                scrollPos = 0;
            } else {
                pageFlipListener.onPulledPastStart();
                scrollPos = contentHeight - viewHeight;
            }
            currentView.scrollTo(0, scrollPos);
            pageFlipListener.onScrollPosition(scrollPos);
            overScrollStarted = true;
        }

        isScrolling = true;
        isAnimating = true;

        resetScrollOverChapter();

        int startY;
        int endY;

        // startScroll takes a start and a delta, so pulling toward the next chapter goes from
        // viewHeight to 0 and pulling back goes from -viewHeight to 0, over 200ms.
        if (isDragging) {
            startY = viewHeight;
            endY = -startY;
        } else {
            endY = viewHeight;
            startY = -endY;
        }
        scroller.startScroll(0, startY, 0, endY, 200);
        pageFlipListener.onScrollStart();
        invalidate();
    }

    private int footerHeightOf(ReaderPageView pageView) {
        if (null == pageView) return 0;

        // Fully qualified because this class's own superclass is also named BasePageView.
        com.branenex.readerengine.pageview.BasePageView page = pageView.getPageView();
        // Falls back to 56dp when there is no content view or it is not a ScrollContentPageView.
        // Without a page view the result is 0.
        if (null == page) return dpToPx(56);

        if (page instanceof ScrollContentPageView) {
            return ((ScrollContentPageView)page).getFooterHeight();
        } else {
            return dpToPx(56);
        }
    }

    @Override
    protected boolean isLastPageHintShown() {
        final int chapter = controller.getChapterIndex();
        final int total = controller.getChapterCount();
        // Example: chapter index 9 of 10 gives 10 >= 10, so the end has been reached.
        if (null != controller && (chapter + 1) >= total) {
            if (!boundaryHintShown) {
                // Shown once per gesture; onFlipStart clears boundaryHintShown.
                boundaryHintShown = true;
                pageFlipListener.onLastPageHint();
                return true;
            }
        }

        return false;
    }

    /**
     * The last top reported while scrolling, or the start position set when a chapter change
     * began.
     */
    public int getCurrScrollPos() {
        return scrollPos;
    }

    @Override
    public void setBackgroundColor(int color) {
        if (null != currentView) {
            currentView.setBackgroundColor(color);
        }
    }

    @Override
    public void refreshPages() {
        if (null != currentView) {
            Logger.error("refresh mCurrentView");
            // Passing a null visible rect makes the content view redraw.
            currentView.setVisibleRect(null);
        }
        if (null != statusBar) {
            statusBar.invalidate();
        }
    }

    @Override
    public void recycleViews() {
        if (null != currentView) {
            currentView.recyclePageView();
        }
    }
}
