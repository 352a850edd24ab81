/*
 * Base for the views that fill one reader page. It keeps the page size, book identity, callback,
 * shared ReaderStyle and flip mode, plus a released flag that stops drawing once the page is
 * discarded. A container sets the book data, callback and flip mode, calls initViews to build the
 * children, then feeds page data through the abstract setters. The optional hooks (page list,
 * cover bitmap, visibility) do nothing unless a subclass overrides them.
 */
package com.branenex.readerengine.pageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

import com.branenex.z.core.util.TextMeasure;
import com.branenex.z.readerengine.decor.PageView;
import com.branenex.z.readerengine.entity.RichText;
import com.branenex.z.readerengine.entity.qd.ReaderPage;
import com.branenex.z.readerengine.listeners.ReaderItem;
import com.branenex.z.readerengine.style.ReaderStyle;

import java.util.Vector;

/**
 * 每页基类
 */
public abstract class BasePageView extends RelativeLayout {
    protected int width;
    protected int height;
    protected boolean released;
    protected long bookId;
    protected String bookName;
    protected ReaderItem callback;
    protected ReaderStyle readerConfig;
    protected ReaderPage pageItem;
    protected boolean scrollFlip;

    public BasePageView(Context context, int width, int height) {
        super(context);
        this.width = width;
        this.height = height;
        // Styling comes from ReaderStyle.getInstance(), read once here; subclasses take their
        // paints, paddings, colors and typeface from it.
        readerConfig = ReaderStyle.getInstance();
    }

    protected int dpToPx(float dp) {
        return TextMeasure.dpToPx(getContext(), dp);
    }

	/**
	 * Children that are PageView receive the dirty rectangle only when one is given, and every
	 * child is then invalidated so Android redraws it. A null rectangle, as the async image
	 * callbacks pass, therefore only invalidates. After release nothing happens.
	 */
	public void draw(Rect invalidRect) {
		if (released) {
			return;
		}
        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            View view = getChildAt(i);
            if (invalidRect != null && view instanceof PageView) {
                ((PageView) view).draw(invalidRect);
			}
            if (view instanceof View) {
                view.invalidate();
            }
		}
	}

	public void onVisibilityChanged(boolean visibilityChanged) {
		
	}

	public PageView getContentView() {
		return null;
	}

	/**
	 * 返回 true 时，即使页面类型相同，容器也会重新创建此页面
	 */
	public boolean isReusable() {
		return false;
	}

	/**
	 * Only sets the flag that makes draw return early; subclasses call this first and then release
	 * their own children.
	 */
	public void release(){
		released = true;
	}

	/**
	 * 显示页面
	 */
	public abstract void showContent();
	
	public abstract void initViews();
	
	public abstract void setBatterPercent(float percent);
	public void setBookName(String bookName) {
		this.bookName = bookName;
	}
    public abstract void setChapterContent(RichText chapterContent);
	public abstract void setCurrentPageIndex(int curPageIndex);
    public void setHeight(int height) {
        this.height = height;
    }

    public void setIsScrollFlip(boolean scrollFlip) {
        this.scrollFlip = scrollFlip;
    }

    public abstract void setIsStartTTS(boolean isStartTTS);
	public abstract void setPageCount(int pageCount);
	public abstract void setPageItem(ReaderPage pageItem);
	public void setPageItems(Vector<ReaderPage> pageItems) {

	}
	public abstract void setPagePercent(float percent);

	public void setCoverBitmap(Bitmap coverBitmap) {
	}
    public void setPageViewCallBack(ReaderItem callback) {
		this.callback = callback;
	}
	public void setQDBookId(long bookId) {
		this.bookId = bookId;
	}
}
