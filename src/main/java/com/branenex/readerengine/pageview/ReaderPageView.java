package com.branenex.readerengine.pageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.branenex.reader.components.chapter.ApiUrls;
import com.branenex.z.core.image.BitmapCache;
import com.branenex.z.core.network.HttpManager;
import com.branenex.z.core.network.ResponseListener;
import com.branenex.z.core.network.Result;
import com.branenex.z.readerengine.entity.RichText;
import com.branenex.z.readerengine.entity.qd.PageElement;
import com.branenex.z.readerengine.entity.qd.PageHint;
import com.branenex.z.readerengine.entity.qd.QDRichPageType;
import com.branenex.z.readerengine.entity.qd.ReaderPage;
import com.branenex.z.readerengine.entity.qd.TextLine;
import com.branenex.z.readerengine.listeners.ReaderItem;

import java.util.Vector;

public class ReaderPageView extends ScrollView {
    /**
     * Type of the page on show; it stays null until the first setPageItem, and while it is null
     * createPageView does nothing.
     */
    private QDRichPageType pageType;
    private ReaderItem pageViewCallBack;
    private GestureDetectorCompat gestureDetector;
    private BasePageView pageView;
    private ScrollListener scrollListener;

    /**
     * The values from here to algInfo are only stored by their setters and reach the page view at
     * the next bindPageView, so set them before setPageItem or refresh.
     */
    private int pageCount;
    private int currentPageIndex;
    private float batterPercent;
    private float pagePercent;
    private int width, height;

    private RichText chapterContent;
    private ReaderPage pageItem;
    private Vector<ReaderPage> pageItems;

    private Bitmap coverBitmap;

    private String bookName;
    private String algInfo;
    private long qdBookId;

    private boolean showHongBaoMsg;
    /**
     * Set by setPageItem just before updatePageView reads it.
     */
    private boolean needsRebuild;
    /**
     * Returned from onTouchEvent as the touch-consumed result.
     */
    private boolean canScroll;

    public ReaderPageView(Context context, int width, int height) {
        super(context);
        this.width = width;
        this.height = height;
        setBackgroundColor(Color.TRANSPARENT);
        setVerticalScrollBarEnabled(true);
        setFillViewport(true);
    }

    private void loadImage(String url) {
        new HttpManager().loadImageAsync(getContext(), url, new ResponseListener() {
            @Override
            public void onComplete(final Result result) {
                // Redraws the whole page view with a null rect after each download completes; the
                // result itself is not read here.
                ReaderPageView.this.setVisibleRect(null);
            }
        });
    }

    // A page of another type always needs a new page view
    private boolean shouldRebuild(ReaderPage pageItem) {
        // This compares against the previous type, so setPageItem must call it before it
        // overwrites pageType. When the type is unchanged, the answer is whatever the current page
        // view's isReusable returns.
        if (pageType == null || pageType != pageItem.getPageType()) {
            return true;
        } else {
            return pageView.isReusable();
        }
    }

    // 创建PageView，用于显示页面内容
    private void createPageView() {
        if (pageType == null) {
            return;
        }
        switch (pageType) {
            case PAGE_TYPE_LOADING:
                pageView = new LoadingPageView(getContext(), width, height);
                break;
            case PAGE_TYPE_COPYRIGHT:
                pageView = new CopyrightPageView(getContext(), width, height);
                break;
            case PAGE_TYPE_CONTENT:
                pageView = new ScrollContentPageView(getContext(), width, height);
                break;
            case PAGE_TYPE_BUY:
                pageView = new BuyPageView(getContext(), width, height);
                break;
            case PAGE_TYPE_ERROR:
                pageView = new ErrorPageView(getContext(), width, height);
                break;
        }

        // Each new page view gets the container's full size, the cached book info and the
        // callback, and is marked as scroll-flip before initViews builds its children.
        pageView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        pageView.setBookName(bookName);
        pageView.setQDBookId(qdBookId);
        pageView.setTag(getTag());
        pageView.setPageViewCallBack(pageViewCallBack);
        pageView.onVisibilityChanged(showHongBaoMsg);
        pageView.setIsScrollFlip(true);
        pageView.initViews();
        addView(pageView);
    }

    private void bindPageView() {
        if (pageView != null) {
            pageView.setPageItem(pageItem);
            pageView.setPageItems(pageItems);
            pageView.setChapterContent(chapterContent);
            pageView.setPageCount(pageCount);
            pageView.setPagePercent(pagePercent);
            pageView.setBatterPercent(batterPercent);
            pageView.setCurrentPageIndex(currentPageIndex);
            // Loading that depends on the type runs after all data has been pushed, so it sees the
            // current pageItem.
            switch (pageType) {
                case PAGE_TYPE_CONTENT:
                    loadContentImages();
                    break;
                case PAGE_TYPE_COPYRIGHT:
                    loadCoverImage();
                    break;
                case PAGE_TYPE_BUY:
                    ((BuyPageView) pageView).setAlgInfo(algInfo);
                    break;
            }
        }
    }

    private void loadContentImages() {
        if (pageItem != null) {
            // The line text and the hint text of every element are both treated as image URLs.
            // Empty ones are skipped, and each non-empty one starts its own download and later
            // redraw.
            for (int ei = 0; ei < pageItem.getElements().size(); ++ei) {
                PageElement pageElement = pageItem.getElements().get(ei);
                if (pageElement == null) {
                    continue;
                }

                TextLine line = pageElement.getLine();
                if (line != null) {
                    String imgUrl = line.getText();
                    if (!TextUtils.isEmpty(imgUrl)) {
                        loadImage(imgUrl);
                    }
                }

                PageHint hint = pageElement.getHint();
                if (hint != null) {
                    String imgUrl = hint.getText();
                    if (!TextUtils.isEmpty(imgUrl)) {
                        loadImage(imgUrl);
                    }
                }
            }
        }
    }

    private void loadCoverImage() {
        String coverURL = ApiUrls.getCoverUrl(qdBookId);
        coverBitmap = BitmapCache.getBitmap(coverURL);
        // A cached bitmap is reused unless it is missing or already recycled; otherwise the cover
        // is downloaded and the page is redrawn when it arrives.
        if (coverBitmap == null || coverBitmap.isRecycled()) {
            new HttpManager().loadImageAsync(getContext(), coverURL, new ResponseListener() {
                @Override
                public void onComplete(final Result result) {
                    if (result != null) {
                        coverBitmap = result.getBitmap();
                        if (coverBitmap != null && pageView != null) {
                            pageView.setCoverBitmap(coverBitmap);
                            ReaderPageView.this.setVisibleRect(null);
                        }
                    }
                }
            });
        } else {
            // A cache hit sets the cover without a redraw.
            if (pageView != null) {
                pageView.setCoverBitmap(coverBitmap);
            }
        }
    }

    /**
     * Unlike updatePageView, this always discards the current page view and builds a new one, even
     * when the type is unchanged.
     */
    public void refresh() {
        if (pageView != null) {
            pageView.release();
        }
        removeAllViews();
        createPageView();
        bindPageView();
    }

    /**
     * Releases the page view's resources but leaves it attached and referenced.
     */
    public void recyclePageView() {
        if (pageView != null) {
            pageView.release();
        }
    }

    /**
     * 刷新视图
     */
    protected void updatePageView() {
        if (needsRebuild) {
            if (pageView != null) {
                pageView.release();
            }
            removeAllViews();
            createPageView();
        }
        bindPageView();
    }

    public BasePageView getPageView() {
        return pageView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepts, so children keep receiving touches. Down and cancel are still fed to
        // the ScrollView's own touch handling, so its scroll tracking starts and ends in step with
        // each gesture.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_CANCEL:
                super.onTouchEvent(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                return false;
            default:
                break;
        }
        return false;
    }

    @Override
    protected void onScrollChanged(int newx, int newy, int oldx, int oldy) {
        super.onScrollChanged(newx, newy, oldx, oldy);
        // diff is old minus new: scrolling from y 100 to 160 reports onScrolled(160, -60).
        scrollListener.onScrolled(newy, oldy - newy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every event goes both to the ScrollView and to the gesture detector, whatever canScroll
        // holds.
        super.onTouchEvent(ev);
        gestureDetector.onTouchEvent(ev);
        return canScroll;
    }

    public void setAlgInfo(String algInfo) {
        this.algInfo = algInfo;
    }

    public void setBatterPercent(float batterPercent) {
        this.batterPercent = batterPercent;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setChapterContent(RichText chapterContent) {
        this.chapterContent = chapterContent;
    }

    public void setCurrentPageIndex(int currentPageIndex) {
        this.currentPageIndex = currentPageIndex;
    }

    public void setGestureDetector(GestureDetectorCompat gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    /**
     * Unlike the other setters, height is forwarded at once to an existing page view.
     */
    public void setHeight(int height) {
        this.height = height;
        if (this.pageView != null) {
            this.pageView.setHeight(height);
        }
    }

    public void setIsShowHongBaoMsgView(boolean showHongBaoMsg) {
        this.showHongBaoMsg = showHongBaoMsg;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setPageItem(ReaderPage pageItem) {
        if (pageItem == null) {
            return;
        }
        // Decided before pageType is replaced, because shouldRebuild needs the old type.
        needsRebuild = shouldRebuild(pageItem);
        pageType = pageItem.getPageType();
        this.pageItem = pageItem;
        updatePageView();
    }

    public void setPageItems(Vector<ReaderPage> pageItems) {
        this.pageItems = pageItems;
    }

    public void setPagePercent(float pagePercent) {
        this.pagePercent = pagePercent;
    }

    public void setPageViewCallBack(ReaderItem pageViewCallBack) {
        this.pageViewCallBack = pageViewCallBack;
    }

    public void setQDBookId(long qdBookId) {
        this.qdBookId = qdBookId;
    }

    public void setScrollListener(ScrollListener l) {
        scrollListener = l;
    }

    /**
     * Only forwards the rect to the page view's draw; the download callbacks pass null.
     */
    public void setVisibleRect(Rect visibleRect) {
        if (pageView != null) {
            pageView.draw(visibleRect);
        }
    }

    public interface ScrollListener {
        void onScrolled(int scrollPixY, int diff);
    }
}
