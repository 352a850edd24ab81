/*
 * Draws reader pages into two off-screen bitmaps and shows them through a page-curl child view
 * that follows the finger or a scroller animation. The current page is drawn into the front bitmap
 * and the next page into the back bitmap, each by page type. The gesture detector's down, scroll
 * and tap callbacks set the touch point and flags, and handleTouch uses them on release to finish,
 * settle or cancel a turn. A 300 ms scroller then moves the curl point, and computeScroll reports
 * the end of the turn and resets the gesture state.
 */
package com.branenex.readerengine.pageturn;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.branenex.reader.components.chapter.ApiUrls;
import com.branenex.z.components.settings2.ReaderSettings;
import com.branenex.z.core.image.BitmapCache;
import com.branenex.z.core.image.BitmapFactoryHelper;
import com.branenex.z.core.image.BitmapUtils;
import com.branenex.z.core.log.Logger;
import com.branenex.z.core.network.HttpManager;
import com.branenex.z.core.network.ResponseListener;
import com.branenex.z.core.network.Result;
import com.branenex.z.readerengine.R;
import com.branenex.z.readerengine.entity.RichText;
import com.branenex.z.readerengine.entity.qd.CopyrightInfo;
import com.branenex.z.readerengine.entity.qd.PageElement;
import com.branenex.z.readerengine.entity.qd.PageHint;
import com.branenex.z.readerengine.entity.qd.QDRichPageType;
import com.branenex.z.readerengine.entity.qd.ReaderPage;
import com.branenex.z.readerengine.entity.qd.TextLine;
import com.branenex.z.readerengine.listeners.ReaderItem;
import com.branenex.z.readerengine.pagerender.CopyRightRenderer;
import com.branenex.z.readerengine.pagerender.PageDrawer;
import com.branenex.z.readerengine.pagerender.TouchZones;
import com.branenex.z.readerengine.style.ReaderStyle;
import com.branenex.z.readerengine.view.menu.ReaderMenu;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class RealFlipView extends BasePageView {
    /**
     * One drawer is shared by the current and next page, so its page and content must be set just
     * before each drawPage call.
     */
    private PageDrawer renderer;
    private CopyRightRenderer coverRenderer;
    /**
     * Holds the current page; it is the first bitmap handed to the curl view by refreshPages and
     * prepareFrontPage.
     */
    private Bitmap frontBitmap;
    /**
     * Holds the next page; prepareBackPage swaps it into the first position.
     */
    private Bitmap backBitmap;
    private Canvas frontCanvas;
    private Canvas backCanvas;
    private PageCurlView pageView;
    private Bitmap coverBitmap;
    /**
     * Stored as a float although the setter takes an int, and only passed on to drawPageInfo.
     */
    private float batteryPercent;
    private float currentPercent;
    private boolean ttsStarted;
    private int pageCount;
    private boolean showFooter;
    private ReaderMenu buyView;
    private ReaderStyle settings;

    /**
     * Current touch or animation point fed to the curl view; computeScroll overwrites it on every
     * animation frame.
     */
    private float currentX;
    private float currentY;
    /**
     * Gesture start point; onFlipStart zeroes it, and handleTouch treats a value of zero or less
     * as no usable down point.
     */
    private float downX;
    private float downY;
    /**
     * X at the last direction reversal in getFlipDirection; handleTouch subtracts the release x
     * from it.
     */
    private float lastX;
    /**
     * Its sign picks the turn direction in finishFlip: negative turns forward, zero or positive
     * turns back.
     */
    private float deltaX;
	/**
	 * Holds the grayscale copy of the cover that drawCopyrightPage draws; recycleViews frees it.
	 */
	private Bitmap blurredCoverBitmap;

    private void recycleBitmap(Bitmap bmp) {
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
    }

    /**
     * The footer (book name and chapter title) is drawn before the page text, and the page info
     * line is drawn only when showFooter is set.
     */
    private void drawContentPage(Canvas canvas) {
        renderer.drawBackground(canvas, 0);
        renderer.drawFooter(canvas, controller.getBookName(), controller.getChapterTitle());
        renderer.drawPage(canvas, viewWidth, ttsStarted, false);
        if (showFooter) {
            renderer.drawPageInfo(canvas, pageCount, currentPercent, batteryPercent);
        }
    }

    /**
     * When there is no buy view or no content, only the background, footer and page info are
     * drawn. Content that is not valid JSON is logged, and the page info is drawn before
     * returning.
     */
    private void drawBuyPage(Canvas canvas, RichText content) {
        renderer.drawBackground(canvas, 0);
        renderer.drawFooter(canvas, controller.getBookName(), controller.getChapterTitle());
        if (buyView != null && content != null) {
            try {
                new JSONObject(content.toString());
                buyView.setTypeface(settings.getTypeface());
            } catch (JSONException e) {
                Logger.logException(e);
                renderer.drawPageInfo(canvas, pageCount, currentPercent, batteryPercent);
                return;
            }
            // a set buy view is not supported on this view
            throw null;
        }
        renderer.drawPageInfo(canvas, pageCount, currentPercent, batteryPercent);
    }

    /**
     * An empty footer is replaced by an empty string before it goes to the retry panel. The
     * rectangle returned by drawRetryPanel is stored on the page through setBounds.
     */
    private void drawErrorPage(Canvas canvas, ReaderPage currentPage) {
        renderer.drawBackground(canvas, 0);
        renderer.drawFooter(canvas, controller.getBookName(), controller.getChapterTitle());
        if (currentPage != null) {
            String characterCount;
            if (TextUtils.isEmpty(currentPage.getFooter())) {
                characterCount = "";
            } else {
                characterCount = currentPage.getFooter();
            }
            Rect retryRect = renderer.drawRetryPanel(canvas,
                    currentPage.getErrorCode(), characterCount,
                    controller.getChapterTitle(), viewWidth, viewHeight,
                    settings.getChapterTitlePaint(), settings.getAccentPaint(), settings.getWhitePaint());
            currentPage.setBounds(retryRect);
        }
        renderer.drawPageInfo(canvas, pageCount, currentPercent, batteryPercent);
    }

    // starts loading the images referenced by the page's elements
    private void loadPageImages(ReaderPage page) {
        // A null page loads nothing; the element list is read through its index on each pass.
        if (page != null) {
            for (int i = 0; i < page.getElements().size(); i++) {
                // Null elements are skipped; an image line's URL and an author hint's image URL
                // are requested.
                PageElement element = page.getElements().get(i);
                if (element != null) {
                    TextLine line = element.getLine();
                    if (line != null) {
                        String url = line.getText();
                        if (!TextUtils.isEmpty(url)) {
                            loadImage(url);
                        }
                    }
                    PageHint hint = element.getHint();
                    if (hint != null) {
                        String url = hint.getText();
                        if (!TextUtils.isEmpty(url)) {
                            loadImage(url);
                        }
                    }
                }
            }
        }
    }

    /**
     * Nothing is drawn when the page, controller or canvas is null. Content pages also start their
     * image loads after drawing, and page types not listed are ignored.
     */
    private void drawPage(ReaderPage page, RichText content, Canvas canvas) {
        if (page != null && controller != null && canvas != null) {
            QDRichPageType type = page.getPageType();
            switch (type) {
                case PAGE_TYPE_LOADING:
                    drawLoadingPage(canvas);
                    break;
                case PAGE_TYPE_CONTENT:
                    drawContentPage(canvas);
                    loadPageImages(page);
                    break;
                case PAGE_TYPE_COPYRIGHT:
                    drawCopyrightPage(canvas, content);
                    break;
                case PAGE_TYPE_ERROR:
                    drawErrorPage(canvas, page);
                    break;
                case PAGE_TYPE_BUY:
                    drawBuyPage(canvas, content);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A cache hit that is not recycled needs no request. Otherwise the image is fetched
     * asynchronously, and on completion the listener is asked to refresh whatever the result is,
     * so the pages are redrawn.
     */
    private void loadImage(String url) {
        Bitmap bmp = BitmapCache.getBitmap(url);
        if (bmp == null || bmp.isRecycled()) {
            HttpManager httpManager = new HttpManager();
            httpManager.loadImageAsync(getContext(), url, new ResponseListener() {
                @Override
                public void onComplete(Result result) {
                    pageFlipListener.onRefresh();
                }
            });
        }
    }

    /**
     * Sets isAnimating first so computeScroll knows to report the end of the turn. The scroll
     * starts at the current touch point, runs for 300 ms and uses the page corner chosen by
     * isNext.
     */
    private void animateFlip(final boolean isNext) {
        int[] cornerPos = pageView.getCornerPosition(isNext);
        int endX = cornerPos[0];
        int endY = cornerPos[1];

        isAnimating = true;
        pageView.setExistPage(true);
        pageFlipListener.onTurnStart();
        scroller.startScroll((int) currentX, (int) currentY, endX, endY, 300);
        invalidate();
    }

    /**
     * A loading page has no footer or page info, only the background and a loading text with the
     * chapter title.
     */
    private void drawLoadingPage(Canvas canvas) {
        renderer.drawBackground(canvas, 0);
        renderer.drawLoadingText(canvas, controller.getChapterTitle(), viewHeight, viewWidth, settings.getChapterTitlePaint());
    }

    /**
     * The cover request is sent only when the renderer is created, so it runs once. Until it
     * arrives, or if the bitmap has been recycled, the bundled default cover is decoded. The cover
     * is turned to grayscale on every draw, and the orientation comes from the global reader
     * settings.
     */
    private void drawCopyrightPage(Canvas canvas, RichText content) {
        renderer.drawBackground(canvas, 0);
        if (content != null) {
            CopyrightInfo copyrightInfo = new CopyrightInfo(content.toString());
            String coverUrl = ApiUrls.getCoverUrl(qdBookId);
            boolean isPortrait = (ReaderSettings.getInstance().getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (coverRenderer == null) {
                coverRenderer = new CopyRightRenderer(getContext(), viewWidth, viewHeight, settings.getSubtitlePaint());
                coverRenderer.setBookInfo(copyrightInfo);
                loadCover(coverUrl);
            }
            if (coverBitmap == null || coverBitmap.isRecycled()) {
                coverBitmap = BitmapFactoryHelper.decodeResource(getResources(), "CoverDefault", R.drawable.defaultcover);
            }
            if (coverBitmap != null && !coverBitmap.isRecycled()) {
                blurredCoverBitmap = BitmapUtils.toGrayscale(coverBitmap);
                if (blurredCoverBitmap != null && !blurredCoverBitmap.isRecycled()) {
                    coverRenderer.setColors(settings.getTextColor(), settings.getBackgroundColor());
                    coverRenderer.draw(canvas, blurredCoverBitmap, isPortrait);
                }
            }
        }
    }

    private void loadCover(String coverUrl) {
        HttpManager httpManager = new HttpManager();
        httpManager.loadImageAsync(getContext(), coverUrl, new ResponseListener() {
            @Override
            public void onComplete(Result result) {
                if (result != null) {
                    coverBitmap = result.getBitmap();
                    if (coverBitmap != null) {
                        pageFlipListener.onRefresh();
                    }
                }
            }
        });
    }

    /**
     * Moves the curl to the already updated currentX and currentY; callers must set them first.
     */
    protected void updateFlipPosition(float distanceX) {
        pageView.setTouch(currentX, currentY);
        pageView.invalidate();
    }

    @Override
    public void setCurrentPageContent(ReaderPage page, RichText content, ReaderItem item) {
        if (renderer != null) {
            renderer.setPage(page);
            renderer.setContent(content);
            renderer.setPageIndex(page == null ? 0 : page.getPageIndex());
        }
        drawPage(page, content, frontCanvas);
    }

    @Override
    public boolean handleTouch(MotionEvent motionEvent, boolean isTouchStart) {
        this.isTouchActive = isTouchStart;
        gestureDetector.onTouchEvent(motionEvent);
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            if (isLongPressDisabled) {
                if (isFlipping) {
                    onBeginDrag(x, y);
                }
            }
        }
        if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL || motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // Any aborting flag, or a down point that onFlipStart has zeroed, skips the swipe
            // evaluation. In that case the gesture either becomes a drag or finishes a turn
            // already under way.
            if (isAborted || boundaryHintShown
                    || isLongPressed || isLongPressDisabled || isFlipPending
                    || downY <= 0 || downX <= 0.0F) {
                if (isLongPressDisabled) {
                    if (isLongPressed || (isFlipping && !isAborted)) {
                        beginDrag(x, y);
                    }
                } else {
                    if (!isAborted && !boundaryHintShown) {
                        if (isPageTurning) {
                            finishFlip();
                        }
                    }
                }

                if (isAborted && showMarkPop && isTouchStart) {
                    pageFlipListener.onMarkEnd();
                }
            } else {
                //上下滑动距离大于1000 ，不跳转
                deltaX = lastX - x;
                if ((Math.abs(downY - y) < 1000) && (Math.abs(deltaX) > 20) && isPageTurning) {
                    finishFlip();
                } else {
                    settleFlip();
                }
            }

            // Runs on every release or cancel, so no flag carries into the next gesture.
            resetFlags();

        }
        return true;
    }

    @Override
    public void setNextPageContent(ReaderPage page, RichText content, ReaderItem item) {
        if (renderer != null) {
            renderer.setPage(page);
            renderer.setContent(content);
        }
        drawPage(page, content, backCanvas);
    }

    @Override
    public void onReset() {
        removeAllViews();
        addCurrentView();
    }

    @Override
    protected void beginDrag(float x, float y) {
        isLongPressed = false;
        isFlipping = false;
        showMarkPop = true;
        pageView.showStatic();
        refreshPages();
        pageFlipListener.onDragStart(x, y);
    }

    @Override
    protected void addCurrentView() {
        if (pageView == null) {
            pageView = new PageCurlView(getContext(), viewWidth, viewHeight);
            pageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
        addView(pageView);
    }

    @Override
    protected void onDragMove(float x, float y) {

    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        onFlipStart();
        abortScroll();
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        downX = x;
        currentX = x;
        downY = y;
        currentY = y;
        pageView.startDrag(x, y);
        handleDragFlip(x, y);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        pageView.layout(left, top, right, bottom);
        isLayoutPending = true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        float x1 = e2.getX();
        float y = e2.getY();
        if (!isLongPressDisabled && isLayoutPending) {
            if (!boundaryHintShown && !isFlipPending) {
                if (controller != null) {
                    if (controller.isLoading() && !isFlipReset && !isScrollPending) {
                        int zone = TouchZones.compare(e1.getX(), x1);
                        if (zone == 1 && !controller.hasPreviousChapter()) {
                            isFlipPending = true;
                            return false;
                        }
                        if (zone == 2 && !controller.hasNextChapter()) {
                            isFlipPending = true;
                            return false;
                        }
                        if (!controller.hasPreviousChapter() && !controller.hasNextChapter()) {
                            isFlipPending = true;
                            return false;
                        }
                        isFlipReset = true;
                    }
                    // Before a direction is locked, a swipe is refused when the first or last page
                    // hint is already shown and there is no chapter beyond it.
                    if (!isScrollPending) {
                        int zone = TouchZones.compare(currentX, x1);
                        if (zone == 2) {
                            if (isLastPageHintShown() && !controller.hasNextChapter()) {
                                return false;
                            }
                        } else if (zone == 1 && isFirstPageHintShown() && !controller.hasPreviousChapter()) {
                            return false;
                        }
                    }
                    isScrolling = true;
                    pageView.setExistPage(true);
                    getFlipDirection(x1, y);
                    // Only after getFlipDirection has set a nonzero pageIndex does the curl follow
                    // the finger. For detected zones 0 and 2 the y is pinned just above the bottom
                    // edge.
                    if (pageIndex != 0) {
                        currentX = x1;
                        int zone = TouchZones.detectSwipe(x1, y, downX, downY, viewWidth);
                        if (zone != 2 && zone != 0) {
                            currentY = y;
                        } else {
                            currentY = viewHeight - .09f;
                        }
                        updateFlipPosition(distanceX);
                    }
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        isAborted = true;
        if (!isLongPressDisabled && isTouchActive && !showMarkPop) {
            int zone = TouchZones.zoneOf(motionEvent.getX(), motionEvent.getY(), viewWidth, viewHeight);
            flipPage(zone);
        }
        return true;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            float x = scroller.getCurrX();
            float y = scroller.getCurrY();
            currentX = x;
            currentY = y;
            pageView.setTouch(x, y);
            pageView.invalidate();
            postInvalidate();
        } else if (scroller.isFinished() && isAnimating) {
            isAnimating = false;
            isScrolling = false;
            onFlipStart();
            pageView.setExistPage(false);
            pageFlipListener.onTurnEnd(true);
        }
    }

    /**
     * A direction of 0 is ignored. Once a direction is set, each reversal records lastX and
     * toggles isPageTurning, so an odd number of reversals leaves it set.
     */
    protected void getFlipDirection(float x, float y) {
        int dir = TouchZones.dragDirection(currentX, x);
        if (dir == 0)
            return;

        if (pageIndex != dir && pageIndex > 0) {
            pageIndex = dir;
            if (dir == 1) {
                isDragging = true;
            } else if (dir == 2) {
                isDragging = false;
            }
            lastX = x;
            if (!isPageTurning) {
                isPageTurning = true;
            } else {
                isPageTurning = false;
            }
        }
        // Runs once per gesture, after more than 5 px of travel since the current point. It locks
        // the direction and chooses where the curl starts: at the finger for direction 1, or at
        // the bottom-left corner for direction 2.
        if (!isScrollPending && Math.abs(currentX - x) > 5) {
            pageIndex = dir;
            if (dir == 1) {
                isDragging = true;
                pageView.onTouchUp(x, y);
                pageFlipListener.onDragForward();
            } else if (dir == 2) {
                isDragging = false;
                pageView.onTouchUp(.09f, viewHeight - .09f);
                pageFlipListener.onDragBackward();
            } else {
                return;
            }
            isScrollPending = true;
        }
    }

    /**
     * Moves only the curl view; currentX and currentY are left unchanged.
     */
    public void setFlipPoint(float toX, float toY) {
        pageView.setTouch(toX, toY);
    }

    @Override
    public void setIsStartTTS(boolean isStartTTS) {
        this.ttsStarted = isStartTTS;
    }

    @Override
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    @Override
    public void setCurrentPercent(float currentPercent) {
        this.currentPercent = currentPercent;
    }

    @Override
    public void setBatteryPercent(int batteryPercent) {
        this.batteryPercent = batteryPercent;
    }

    @Override
    public void initPages() {
        float mx = viewWidth - .09f;
        float my = viewHeight - .09f;
        pageView.startDrag(mx, my);
        downX = mx;
        currentX = mx;
        downY = my;
        currentY = my;
        isDragging = true;
        startFlipScroll();
    }

    @Override
    public void recycleViews() {
        if (pageView != null) {
            pageView.recycleBitmaps();
        }
        recycleBitmap(frontBitmap);
        recycleBitmap(backBitmap);
        recycleBitmap(blurredCoverBitmap);

        super.recycleViews();

    }

    @Override
    public void onPageChanged() {
        float mx = .09f;
        float my = viewHeight - .09f;
        pageView.startDrag(mx, my);
        downX = mx;
        currentX = mx;
        downY = my;
        currentY = my;
        isDragging = false;
        startFlipScroll();
    }

    @Override
    public void refreshPages() {
        Logger.error("refresh RealFlipView");
        pageView.setBgColor(settings.getAccentColor());
        pageView.setBitmaps(frontBitmap, backBitmap);
        pageView.invalidate();
    }

    @Override
    public void onFlipCancel() {

    }

    @Override
    public void setAlgInfo(String algInfo) {
        if (buyView != null) {
            buyView.setAlgInfo(algInfo);
            // a set buy view is not supported on this view
            throw null;
        }
    }

    @Override
    public void onFlipStart() {
        pageView.setExistPage(false);
        pageView.resetTouch();
        downX = 0.0F;
        currentX = 0.0F;
        downY = 0.0F;
        currentY = 0.0F;
        this.lastX = 0.0F;
        this.pageIndex = 0;
        this.isDragging = false;
        this.isPageTurning = false;
        isFlipFinished = false;
    }

    @Override
    public void onScrollFinished() {
        onFlipStart();
        pageView.setTouch(0.0F, 0.0F);
        pageFlipListener.onRefresh();
    }

    /**
     * Both branches first move the curl to the current point with zero offset. isDragging is set
     * opposite to the direction, and the turn is then animated towards the chosen corner.
     */
    protected void finishFlip() {
        if (deltaX < 0.0F) {
            pageFlipListener.onDirectionChosen(true);
            pageView.moveTouch(currentX, currentY, 0F);
            isDragging = false;
            animateFlip(true);
        } else {
            pageFlipListener.onDirectionChosen(false);
            pageView.moveTouch(currentX, currentY, 0F);
            isDragging = true;
            animateFlip(false);
        }
    }

    public void setBuyView(ReaderMenu buyView) {
        this.buyView = buyView;
    }

    /**
     * A curl that is still mid-flip and dragging returns through the page position; in every other
     * case it turns forward to the corner.
     */
    protected void settleFlip() {
        if (pageView.isFlipping() && isDragging) {
            startFlipScroll();
        } else {
            animateFlip(true);
        }
    }

    /**
     * Puts the current page on top of the curl.
     */
    public void prepareFrontPage() {
        pageView.setBitmaps(frontBitmap, backBitmap);
    }

    /**
     * Puts the next page on top, swapping the order used by refreshPages.
     */
    public void prepareBackPage() {
        pageView.setBitmaps(backBitmap, frontBitmap);
    }

    /**
     * Like animateFlip, but the target comes from getPagePosition(isDragging) instead of a corner.
     */
    protected void startFlipScroll() {
        int[] targetPosition = pageView.getPagePosition(isDragging);
        int endX = targetPosition[0];
        int endY = targetPosition[1];
        isAnimating = true;
        pageView.setExistPage(true);
        pageFlipListener.onTurnStart();
        scroller.startScroll((int) currentX, (int) currentY, endX, endY, 300);
        invalidate();
    }

    /**
     * Allocates two ARGB_8888 bitmaps at the full view size, 4 bytes per pixel; for 1080x1920 that
     * is about 8.3 MB each. Their canvases are kept so the page setters can draw without
     * reallocating.
     */
    public RealFlipView(Context context, int width, int height) {
        super(context, width, height);
        settings = ReaderStyle.getInstance();
        renderer = new PageDrawer(settings, false);
        frontBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        backBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frontCanvas = new Canvas(frontBitmap);
        backCanvas = new Canvas(backBitmap);
    }

}
