/*
 * Content page for scroll-flip mode. It holds one HongBaoPageView sized to the page height minus a
 * fixed footer, and forwards the page item, page list, chapter content and page index to it.
 * Battery, page count, percent and TTS updates are accepted and ignored. setHeight and isReusable
 * share needsLayout.
 */
package com.branenex.readerengine.pageview;

import android.content.Context;

import com.branenex.z.readerengine.R;
import com.branenex.z.readerengine.entity.RichText;
import com.branenex.z.readerengine.entity.qd.ReaderPage;
import com.branenex.z.readerengine.decor.HongBaoPageView;
import com.branenex.z.readerengine.decor.PageView;

import java.util.Vector;

public class ScrollContentPageView extends BasePageView {

    private HongBaoPageView contentView;
    /**
     * Footer band kept below the content; if dpToPx(56) gives 168 px, a 1920 px page leaves 1752
     * px for content.
     */
    private int footerHeight = dpToPx(56);
    /**
     * Starts true, so a freshly built view reports reusable until setHeight sees an unchanged
     * height.
     */
    protected boolean needsLayout = true;

    public ScrollContentPageView(Context context, int width, int height) {
        super(context, width, height);
    }

    private void addContentView() {
        // contentView exists only after initViews, so the forwarding setters drop values given
        // before that.
        contentView = new HongBaoPageView(getContext(), width, height - footerHeight, readerConfig);
        contentView.setId(R.id.scroll_page_view_content);
        addView(contentView, width, height - footerHeight);
    }

    private void initFooter() {
    }

    @Override
    public PageView getContentView() {
        return contentView;
    }

    public int getFooterHeight() {
        return footerHeight;
    }

    @Override
    public void showContent() {
    }

    @Override
    public void initViews() {
        addContentView();
        initFooter();
    }

    @Override
    public boolean isReusable() {
        // Reusable while the height fits the configured page height or a height change is pending.
        return height <= readerConfig.getPageHeight() || needsLayout;
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void setBatterPercent(float batterPercent) {
    }

    @Override
    public void setChapterContent(RichText chapterContent) {
        if (this.contentView != null) {
            this.contentView.setChapterContent(chapterContent);
        }
    }

    @Override
    public void setCurrentPageIndex(int currentPageIndex) {
        if (this.contentView != null) {
            this.contentView.setCurrentPageIndex(currentPageIndex);
        }
    }

    @Override
    public void setHeight(int height) {
        // Only a real change resizes. The same height clears needsLayout and leaves the sizes
        // alone; a new height resizes this view and sets the content to the new height minus the
        // footer.
        needsLayout = this.height != height;
        if (needsLayout) {
            super.setHeight(height);
            if (this.contentView != null) {
                this.contentView.setHeight(this.height - footerHeight);
            }
        }
    }

    @Override
    public void setIsStartTTS(boolean isStartTTS) {

    }

    @Override
    public void setPageCount(int pageCount) {
    }

    @Override
    public void setPageItem(ReaderPage pageItem) {
        this.pageItem = pageItem;
        if (this.contentView != null) {
            this.contentView.setPagerItem(this.pageItem);
        }
    }

    @Override
    public void setPageItems(Vector<ReaderPage> pageItems) {
        if (this.contentView != null) {
            this.contentView.setPageItems(pageItems);
        }
    }

    @Override
    public void setPagePercent(float pagePercent) {
    }
}
