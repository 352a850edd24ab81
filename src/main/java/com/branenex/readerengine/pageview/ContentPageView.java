/*
 * Builds a normal text page: a ChapterPageView filling the page for the chapter text, plus, in
 * page-flip mode only, a book-name header at the top and a status bar at the bottom showing
 * battery, progress and page number. initViews must run before the setters, because each setter
 * forwards to a child and does nothing while that child is null. In scroll-flip mode the header
 * and footer are never created, so their setters have no effect.
 */
package com.branenex.readerengine.pageview;

import android.content.Context;
import android.widget.RelativeLayout;

import com.branenex.z.readerengine.decor.BookNameView;
import com.branenex.z.readerengine.decor.ChapterPageView;
import com.branenex.z.readerengine.decor.PageView;
import com.branenex.z.readerengine.decor.StatusBarView;
import com.branenex.z.readerengine.entity.QDPageCategory;
import com.branenex.z.readerengine.entity.RichText;
import com.branenex.z.readerengine.entity.qd.ReaderPage;

public class ContentPageView extends BasePageView {
    private StatusBarView batteryView;
    private PageView contentView;
    private BookNameView headerView;

    public ContentPageView(Context context, int width, int height) {
        super(context, width, height);
    }

    /**
     * bookId and tag are copied into the content view only here, so they must be set before
     * initViews.
     */
    private void addContentView() {
        contentView = new ChapterPageView(getContext(), width, height, readerConfig);
        contentView.setTag(getTag());
        contentView.setQDBookId(this.bookId);
        addView(this.contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private void addFooter() {
        // In scroll-flip mode no footer is built, so batteryView stays null and the battery,
        // percent and page-count setters become no-ops.
        if (scrollFlip) {
            return;
        }
        // The strip is 30dp tall and pinned to the bottom; its text uses the page-number paint and
        // is indented by ReaderStyle's horizontal padding.
        int h = dpToPx(30.0F);
        float paddingX = readerConfig.getPaddingX();
        float footerTextSize = readerConfig.getFooterTextSize();
        this.batteryView = new StatusBarView(getContext(), width, h);
        this.batteryView.setPaint(readerConfig.getPageNumPaint());
        this.batteryView.setMarginLeft(paddingX);
        this.batteryView.setMarginBottom(footerTextSize);
        LayoutParams l = new LayoutParams(LayoutParams.MATCH_PARENT, h);
        l.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(this.batteryView, l);
    }

    private void addHeader() {
        if (this.scrollFlip) {
            return;
        }
        int l = dpToPx(30.0F);
        float paddingX = readerConfig.getPaddingX();
        float footerFontPx = readerConfig.getFooterFontPx();
        this.headerView = new BookNameView(getContext());
        this.headerView.setPaint(readerConfig.getHeaderPaint());
        this.headerView.setMarginLeft(paddingX);
        this.headerView.setMarginTop(footerFontPx);
        // bookName is copied into the header only here, so setBookName must come before initViews.
        this.headerView.setBookName(bookName);
        LayoutParams l1 = new LayoutParams(LayoutParams.MATCH_PARENT, l);
        l1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(this.headerView, l1);
    }

    public void onVisibilityChanged(boolean visibilityChanged) {
    }

    public void showContent() {
        if (this.contentView != null) {
            this.contentView.showContent();
        }
    }

    public void initViews() {
        // Content is added first so the header and footer, added later, are drawn over it in the
        // RelativeLayout.
        this.addContentView();
        this.addHeader();
        this.addFooter();
    }

    /**
     * Marks this view released and passes release on to the chapter view; the header and footer
     * receive no release call.
     */
    public void release() {
        super.release();
        if (this.contentView != null) {
            this.contentView.release();
        }
    }

    public void setBatterPercent(float batterPercent) {
        if (this.batteryView != null) {
            this.batteryView.setBatteryPercent(batterPercent);
        }
    }

    public void setChapterContent(RichText chapterContent) {
        if (this.contentView != null) {
            this.contentView.setChapterContent(chapterContent);
        }
    }

    public void setCurrentPageIndex(int curPageIndex) {
        if (this.contentView != null) {
            this.contentView.setCurrentPageIndex(curPageIndex);
        }
    }

    public void setIsStartTTS(boolean isStartTTS) {
        if (this.contentView != null) {
            this.contentView.setIsStartTTS(isStartTTS);
        }
    }

    public void setPageCount(int pageCount) {
        // Shows "page/total" only for pages of category PAGE_CATEGORY_QD, turning the 0-based
        // index into a 1-based one: pageIndex 4 with pageCount 12 gives "5/12". Other categories
        // hide the count, and with no page item yet nothing changes, so setPageItem has to come
        // first.
        if (this.batteryView != null && this.pageItem != null && this.pageItem.getCategory() == QDPageCategory.PAGE_CATEGORY_QD) {
            String endPage = "" + (this.pageItem.getPageIndex() + 1) + "/" + pageCount;
            this.batteryView.setPagerCountStr(endPage);
            this.batteryView.setIsShowPageCount(true);
        } else if (this.batteryView != null && this.pageItem != null) {
            this.batteryView.setIsShowPageCount(false);
        }
    }

    public void setPageItem(ReaderPage pageItem) {
        this.pageItem = pageItem;
        // pageItem is stored even when the chapter view does not exist yet, so setPageCount can
        // still use it.
        if (this.contentView != null && this.pageItem != null) {
            this.contentView.setPagerItem(this.pageItem);
        }

        if (this.headerView != null && this.pageItem != null) {
            // The header takes the chapter title and page index from the page item; the book name
            // was already given to it in addHeader.
            this.headerView.setChapterName(this.pageItem.getTitle());
            this.headerView.setPagerIndex(this.pageItem.getPageIndex());
        }

    }

    public void setPagePercent(float pagePercent) {
        if (this.batteryView != null) {
            this.batteryView.setPercent(pagePercent);
        }
    }
}
