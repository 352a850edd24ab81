/*
 * Shows a load-error page: the page background, a centered inflated layout with an error message
 * and a retry button, and, in page-flip mode, the same header and status-bar strips as a content
 * page. The retry button calls reload on the callback when that callback also implements
 * Reloadable. Unlike the other page views, it reapplies background, text color and typeface on
 * every draw, so style changes made while the error page is shown take effect on the next redraw.
 */
package com.branenex.readerengine.pageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branenex.z.components.settings2.ReaderSettings;
import com.branenex.z.readerengine.R;
import com.branenex.z.readerengine.decor.BookNameView;
import com.branenex.z.readerengine.decor.StatusBarView;
import com.branenex.z.readerengine.entity.QDPageCategory;
import com.branenex.z.readerengine.entity.RichText;
import com.branenex.z.readerengine.entity.qd.ReaderPage;
import com.branenex.z.readerengine.listeners.Reloadable;

/**
 * 加载错误
 */
public class ErrorPageView extends BasePageView implements View.OnClickListener {
    private StatusBarView batteryView;
    private BookNameView headerView;
    private TextView errorText;
    private View errorView;
    private Button retryButton;

    public ErrorPageView(Context context, int width, int height) {
        super(context, width, height);
    }

    private void applyBackground() {
        Bitmap bitmap = readerConfig.getBackgroundBitmap();
        // A stored back-image value of -999, or no usable bitmap (null or already recycled), falls
        // back to a plain accent-colored background; otherwise the shared background bitmap is
        // wrapped in a new drawable.
        if (ReaderSettings.getInstance().getBackImage() == -999 || bitmap == null || bitmap.isRecycled()) {
            setBackgroundColor(readerConfig.getAccentColor());
        } else {
            BitmapDrawable drawable = new BitmapDrawable(getContext().getResources(), bitmap);
            setBackgroundDrawable(drawable);
        }
    }

    private void inflateErrorView() {
        // The layout is inflated without a parent, so the CENTER_IN_PARENT params below apply when
        // it is added. errorText and retryButton are assigned only here, so setPageItem and the
        // style helpers need initViews to have run first.
        errorView = RelativeLayout.inflate(getContext(), R.layout.qd_reader_error_pager_layout, null);
        LayoutParams l = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        l.addRule(RelativeLayout.CENTER_IN_PARENT);
        errorText = (TextView) errorView.findViewById(R.id.txvError);
        retryButton = (Button) errorView.findViewById(R.id.btnRetry);
        retryButton.setOnClickListener(this);
        addView(errorView, l);
    }

    private void addFooter() {
        if (scrollFlip) {
            return;
        }
        int h = dpToPx(30.0F);
        float paddingX = readerConfig.getPaddingX();
        float footerTextSize = readerConfig.getFooterTextSize();
        batteryView = new StatusBarView(getContext(), width, h);
        batteryView.setPaint(readerConfig.getPageNumPaint());
        batteryView.setMarginLeft(paddingX);
        batteryView.setMarginBottom(footerTextSize);
        // Unlike ContentPageView, the header and footer here are sized to the stored page width
        // rather than MATCH_PARENT.
        LayoutParams l = new LayoutParams(this.width, h);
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
        headerView.setBookName(bookName);
        LayoutParams l1 = new LayoutParams(this.width, l);
        l1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(headerView, l1);
    }

    private void applyTextColor() {
        int textColor = readerConfig.getTextColor();
        errorText.setTextColor(textColor);
    }

    private void applyTypeface() {
        errorText.setTypeface(readerConfig.getTypeface());
    }

    public void draw(Rect invalidRect) {
        if (released) {
            return;
        }
        this.applyBackground();
        this.applyTextColor();
        this.applyTypeface();
        // Style is reapplied before the base draw so the invalidation that follows shows the
        // current colors and typeface.
        super.draw(invalidRect);
    }

    public void showContent() {
    }

    public void initViews() {
        this.applyBackground();
        // The background is set before children are added, and inflation precedes applyTextColor
        // and applyTypeface, which both dereference errorText.
        this.inflateErrorView();
        this.addFooter();
        this.addHeader();
        this.applyTextColor();
        this.applyTypeface();
    }

    public void release() {
        super.release();
    }

    public void onClick(View view) {
        int id = view.getId();
        // Only the retry button reacts, and only when the callback implements Reloadable as well
        // as ReaderItem; otherwise the tap does nothing.
        if (id == R.id.btnRetry && this.callback != null && this.callback instanceof Reloadable) {
            ((Reloadable) this.callback).reload();
        }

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
        // Same page-count rule as ContentPageView: for PAGE_CATEGORY_QD, pageIndex 0 and pageCount
        // 3 show "1/3"; other categories hide the count.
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
        if (this.pageItem != null) {
            // The page's footer text becomes the error message. PageContainer runs initViews right
            // after constructing the view, before any setPageItem, so errorText exists by then.
            String footer = pageItem.getFooter();
            pageItem.getErrorCode();
            this.errorText.setText(footer);
        }
    }

    public void setPagePercent(float pagePercent) {
        if (batteryView != null) {
            batteryView.setPercent(pagePercent);
        }
    }
}
