package com.branenex.readerengine.pageview;

import android.content.Context;
import android.graphics.Bitmap;

import com.branenex.z.readerengine.decor.CoverPageView;
import com.branenex.z.readerengine.entity.RichText;
import com.branenex.z.readerengine.entity.qd.CopyrightInfo;
import com.branenex.z.readerengine.entity.qd.ReaderPage;

public class CopyrightPageView extends BasePageView {
    private CoverPageView copyrightView;

    public CopyrightPageView(Context context, int width, int height) {
        super(context, width, height);
    }

    public void showContent() {
    }

    public void initViews() {
        this.copyrightView = new CoverPageView(getContext(), width, height, readerConfig);
        // bookId and tag are copied only when the view is created, so they must be set before
        // initViews.
        this.copyrightView.setQDBookId(this.bookId);
        this.copyrightView.setTag(this.getTag());
        this.addView(this.copyrightView, this.width, this.height);
    }

    public void release() {
        super.release();
    }

    public void setBatterPercent(float percent) {
    }

    public void setChapterContent(RichText chapterContent) {
        if (chapterContent != null) {
            CopyrightInfo copyrightItem = new CopyrightInfo(chapterContent.toString());
            if (this.copyrightView != null) {
                this.copyrightView.setCopyRightItem(copyrightItem);
            }
        }

    }

    public void setCoverBitmap(Bitmap coverBitmap) {
        if (this.copyrightView != null) {
            this.copyrightView.setCoverBitmap(coverBitmap);
        }

    }

    public void setCurrentPageIndex(int curPageIndex) {
    }

    public void setIsStartTTS(boolean isStartTTS) {
    }

    public void setPageCount(int pageCount) {
    }

    public void setPageItem(ReaderPage pageItem) {
    }

    public void setPagePercent(float percent) {
    }
}
