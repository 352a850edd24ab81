/*
 * Shows a placeholder page while a chapter loads: a TextPageView filling the page and drawn from
 * the page item passed to it, plus the book-name header and status-bar footer in page-flip mode.
 * It is built and fed like ContentPageView, but the header never receives the chapter title or
 * index. Chapter text, TTS and page index are ignored.
 */
package com.branenex.readerengine.pageview;

import android.content.Context;
import android.widget.RelativeLayout;

import com.branenex.z.readerengine.decor.BookNameView;
import com.branenex.z.readerengine.decor.StatusBarView;
import com.branenex.z.readerengine.decor.TextPageView;
import com.branenex.z.readerengine.entity.QDPageCategory;
import com.branenex.z.readerengine.entity.RichText;
import com.branenex.z.readerengine.entity.qd.ReaderPage;

public class LoadingPageView extends BasePageView {
    private TextPageView loadingView;
    private BookNameView headerView;
    private StatusBarView batteryView;

    public LoadingPageView(Context context, int width, int height) {
        super(context, width, height);
    }

    private void addFooter() {
        if (scrollFlip) {
            // Scroll-flip mode builds no footer, so the battery, percent and page-count setters do
            // nothing.
            return;
        }
        int h = dpToPx(30.0F);
        float paddingX = readerConfig.getPaddingX();
        float footerTextSize = readerConfig.getFooterTextSize();
        batteryView = new StatusBarView(getContext(), width, h);
        batteryView.setPaint(readerConfig.getPageNumPaint());
        batteryView.setMarginLeft(paddingX);
        batteryView.setMarginBottom(footerTextSize);
        LayoutParams l = new LayoutParams(width, h);
        l.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(batteryView, l);
    }

    private void addHeader() {
        if (scrollFlip) {
            return;
        }
        int l = dpToPx(30.0F);
        float paddingX = readerConfig.getPaddingX();
        float footerFontPx = readerConfig.getFooterFontPx();
        headerView = new BookNameView(getContext());
        headerView.setPaint(readerConfig.getHeaderPaint());
        headerView.setMarginLeft(paddingX);
        headerView.setMarginTop(footerFontPx);
        // bookName is read only here, so it must be set before initViews.
        headerView.setBookName(bookName);
        LayoutParams l1 = new LayoutParams(width, l);
        l1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(headerView, l1);
    }

    private void addContent() {
        loadingView = new TextPageView(getContext(), width, height, readerConfig);
        // Added first and sized to the full page, so the header and footer added afterwards draw
        // on top of it.
        addView(loadingView, width, height);
    }

    public void showContent() {
    }

    public void initViews() {
        addContent();
        addHeader();
        addFooter();
    }

    public void release() {
        super.release();
    }

    public void setBatterPercent(float batterPercent) {
        if (batteryView != null) {
            batteryView.setBatteryPercent(batterPercent);
        }
    }

    public void setChapterContent(RichText chapterContent) {
    }

    public void setCurrentPageIndex(int curPageIndex) {
    }

    public void setIsStartTTS(boolean isStartTTS) {
    }

    public void setPageCount(int pageCount) {
        // With pageIndex 0 and pageCount 1 this shows "1/1"; it depends on pageItem, which
        // setPageItem stores only once loadingView exists.
        if (this.batteryView != null && this.pageItem != null && this.pageItem.getCategory() == QDPageCategory.PAGE_CATEGORY_QD) {
            String endPage = "" + (this.pageItem.getPageIndex() + 1) + "/" + pageCount;
            this.batteryView.setPagerCountStr(endPage);
            this.batteryView.setIsShowPageCount(true);
        } else if (this.batteryView != null && this.pageItem != null) {
            this.batteryView.setIsShowPageCount(false);
        }
    }

    public void setPageItem(ReaderPage pageItem) {
        // Before initViews has created loadingView, the page item is neither stored nor forwarded,
        // so setPageCount sees no page item and leaves the footer unchanged.
        if (this.loadingView != null) {
            this.pageItem = pageItem;
            this.loadingView.setPagerItem(pageItem);
        }

    }

    public void setPagePercent(float pagePercent) {
        if (this.batteryView != null) {
            this.batteryView.setPercent(pagePercent);
        }
    }
}
