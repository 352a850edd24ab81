/*
 * Holds the per-page state a reader page container collects from its caller: book id and name, the
 * current ReaderPage and its list, chapter text, page count, progress and battery percentages, and
 * flip mode. Subclasses decide how that state becomes a child page view and implement setPageItem,
 * load, showPage, draw and recycle. In PageContainer, setPageItem rebuilds or refreshes the child
 * and pushes these fields into it, so the plain setters here should be called before the page item
 * is set.
 */
package com.branenex.readerengine.pageview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.widget.FrameLayout;

import com.branenex.z.readerengine.entity.RichText;
import com.branenex.z.readerengine.entity.qd.QDRichPageType;
import com.branenex.z.readerengine.entity.qd.ReaderPage;
import com.branenex.z.readerengine.listeners.ReaderItem;

import java.util.Vector;

/**
 * 页面容器基类
 */
public abstract class AbstractPageContainer extends FrameLayout {
	protected long bookId;
	protected String bookName;
	protected BasePageView pageView;
	protected ReaderPage pageItem;
	protected Vector<ReaderPage> pageItems;
	protected RichText chapterContent;
	protected int pageCount;
	protected float pagePercent;
	protected float batteryPercent;
	protected int currentPageIndex;
	protected int width;
	protected int height;
	protected boolean scrollFlip;
	protected String algInfo;
	protected ReaderItem callback;
	/**
	 * Set by the subclass before a refresh; when true, the current page view is released and
	 * replaced instead of only being updated with new data.
	 */
	protected boolean needsRebuild;
	protected boolean showHongBaoMsg;
	/**
	 * Type of the page the current page view was built for; it is compared with an incoming page's
	 * type to decide whether the view can stay.
	 */
	protected QDRichPageType pageType;

    public AbstractPageContainer(Context context, int width, int height) {
        super(context);
        this.width = width;
        this.height = height;
        // The container paints nothing itself, so whatever lies behind it shows through until a
        // page view is added.
        setBackgroundColor(Color.TRANSPARENT);
    }

	public BasePageView getPageView() {
		return pageView;
	}

    public void setAlgInfo(String algInfo) {
        this.algInfo = algInfo;
    }

    public void setBatterPercent(float batteryPercent) {
        this.batteryPercent = batteryPercent;
    }

    public void setBookName(String bookName) {
		this.bookName = bookName;
	}

    public void setChapterContent(RichText chapterContent) {
        this.chapterContent = chapterContent;
    }

    public void setCurrentPageIndex(int currentPageIndex) {
        this.currentPageIndex = currentPageIndex;
    }

    /**
     * Stored for page views created later and forwarded to the current one; BasePageView.setHeight
     * only records the value, so existing children keep their size.
     */
    public void setHeight(int height) {
        this.height = height;
		if (pageView != null) {
			pageView.setHeight(height);
		}
    }

    public void setIsScrollFlip(boolean scrollFlip) {
        this.scrollFlip = scrollFlip;
    }

    public abstract void setIsShowHongBaoMsgView(boolean show);

    public abstract void setIsStartTTS(boolean start);

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public abstract void setPageItem(ReaderPage pageItem);

    public abstract void setPageItems(Vector<ReaderPage> pageItems);

    public void setPagePercent(float pagePercent) {
        this.pagePercent = pagePercent;
    }

    public void setPageViewCallBack(ReaderItem callback) {
        this.callback = callback;
    }

    public void setQDBookId(long bookId) {
		this.bookId = bookId;
	}

	/**
	 * 显示页面
	 */
	public abstract void showPage();

	/**
	 * 加载渲染页面
	 */
	public abstract void load();
	
	/**
	 * 绘制修饰布局
	 */
	public abstract void draw(Rect invalidRect);

	/**
	 * 回收页面，释放资源
	 */
	public abstract void recycle();
}
