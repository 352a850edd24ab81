package com.branenex.readerengine.pageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.branenex.reader.components.chapter.ApiUrls;
import com.branenex.z.core.image.BitmapCache;
import com.branenex.z.core.network.HttpManager;
import com.branenex.z.core.network.ResponseListener;
import com.branenex.z.core.network.Result;
import com.branenex.z.readerengine.entity.qd.PageElement;
import com.branenex.z.readerengine.entity.qd.PageHint;
import com.branenex.z.readerengine.entity.qd.QDRichPageType;
import com.branenex.z.readerengine.entity.qd.ReaderPage;
import com.branenex.z.readerengine.entity.qd.TextLine;

import java.util.Vector;

/**
 * 页面容器，按页面类型创建并更新对应的页面视图
 */
public class PageContainer extends AbstractPageContainer {
	private Bitmap coverBitmap;

    public PageContainer(Context context, int width, int height) {
        super(context, width, height);
    }

    private void preloadUrl(String url) {
        // The load result is ignored; completion only triggers a redraw of the current page view
        // with no dirty rectangle.
        new HttpManager().loadImageAsync(this.getContext(), url, new ResponseListener() {
            @Override
            public void onComplete(Result result) {
                PageContainer.this.draw((Rect) null);
            }
        });
    }
	
	/**
	 * 返回 true 时需要为该页重新创建页面视图
	 */
	private boolean canReuse(ReaderPage page) {
		// Returns true, meaning rebuild, when there is no current type or the type changes; for
		// the same type, the page view's isReusable decides. Example: a loading page followed by a
		// content page returns true, and a new ContentPageView is created.
		QDRichPageType type = this.pageType;
		if (type != null && type == page.getPageType()) {
			return this.pageView.isReusable();
		}
		return true;
	}

	private void createPageView() {
        // With no page type, no view is created and the current pageView is left as it is.
        if (this.pageType == null) {
            return;
        }

        switch (this.pageType) {
			case PAGE_TYPE_LOADING:
				this.pageView = new LoadingPageView(this.getContext(), this.width, this.height);
				break;
			case PAGE_TYPE_CONTENT:
				this.pageView = new ContentPageView(this.getContext(), this.width, this.height);
				break;
			case PAGE_TYPE_COPYRIGHT:
				this.pageView = new CopyrightPageView(this.getContext(), this.width, this.height);
				break;
			case PAGE_TYPE_ERROR:
				this.pageView = new ErrorPageView(this.getContext(), this.width, this.height);
				break;
			case PAGE_TYPE_BUY:
				this.pageView = new BuyPageView(this.getContext(), this.width, this.height);
				break;
			default:
				break;
		}

        // Everything the child reads during initViews (book name and id, tag, callback, flip mode)
        // is set beforehand, because the children copy those values only when they are built.
        this.pageView.setLayoutParams(new RelativeLayout.LayoutParams(this.width, this.height));
        this.pageView.setBookName(this.bookName);
        this.pageView.setQDBookId(this.bookId);
        this.pageView.setTag(this.getTag());
        this.pageView.setPageViewCallBack(this.callback);
        this.pageView.onVisibilityChanged(this.showHongBaoMsg);
        this.pageView.setIsScrollFlip(this.scrollFlip);
        this.pageView.initViews();
        this.addView(this.pageView);
    }

	private void updatePageView() {
		BasePageView view = this.pageView;
		if (view != null) {
			// setPageItem comes before setPageCount because the page views build the "index/total"
			// footer from the stored page item.
			view.setPageItem(this.pageItem);
			view.setPageItems(this.pageItems);
			view.setChapterContent(this.chapterContent);
			view.setPageCount(this.pageCount);
			view.setPagePercent(this.pagePercent);
			view.setBatterPercent(this.batteryPercent);
			view.setCurrentPageIndex(this.currentPageIndex);
			switch (this.pageType) {
				case PAGE_TYPE_CONTENT:
					this.preloadElements();
					break;
				case PAGE_TYPE_COPYRIGHT:
					this.loadCoverBitmap();
					break;
				case PAGE_TYPE_BUY:
					// The buy view is the only one that receives algInfo; the cast holds because
					// pageView was built for PAGE_TYPE_BUY.
					BuyPageView buyPageView = (BuyPageView) view;
					buyPageView.setAlgInfo(this.algInfo);
					break;
				default:
					break;
			}
		}
	}

	private void preloadElements() {
		if (pageItem != null) {
			// Each element may carry a text line and a hint; any non-empty text from either is
			// requested as an image URL.
			for (int i = 0; i < pageItem.getElements().size(); ++i) {
				PageElement element = pageItem.getElements().get(i);
				if (element != null) {
					TextLine line = element.getLine();
					String url;
					if (line != null) {
						url = line.getText();
						if (!TextUtils.isEmpty(url)) {
							this.preloadUrl(url);
						}
					}

					PageHint hint = element.getHint();
					if (hint != null) {
						url = hint.getText();
						if (!TextUtils.isEmpty(url)) {
							this.preloadUrl(url);
						}
					}
				}
			}

		}
	}

	private void loadCoverBitmap() {
		String coverUrl = ApiUrls.getCoverUrl(bookId);
		// The cover is looked up in BitmapCache by its URL first. A missing or recycled bitmap
		// triggers a download, and the callback sets the result on whatever pageView is current
		// when it completes, then redraws.
		this.coverBitmap = BitmapCache.getBitmap(coverUrl);
		if (coverBitmap != null && !coverBitmap.isRecycled()) {
			if (pageView != null) {
				pageView.setCoverBitmap(coverBitmap);
			}
		} else {
			new HttpManager().loadImageAsync(getContext(), coverUrl, new ResponseListener() {
				@Override
				public void onComplete(Result result) {
					if (result != null) {
						coverBitmap = result.getBitmap();
						if (coverBitmap != null && pageView != null) {
							pageView.setCoverBitmap(coverBitmap);
							draw((Rect) null);
						}
					}
				}
			});
		}
	}

	public void showPage() {
		if (this.pageView != null) {
			this.pageView.showContent();
		}
	}

    public void draw(Rect invalidRect) {
        if (this.pageView != null) {
            this.pageView.draw(invalidRect);
        }
    }

	public void load() {
		this.createPageView();
		this.updatePageView();
	}

	public void recycle() {
		if (pageView != null) {
			pageView.release();
		}
	}

	protected void refresh() {
		// When a rebuild is needed, the old view is released so its draw becomes a no-op, every
		// child is removed and a new view is created; in both cases the new page data is pushed
		// afterwards.
		if (this.needsRebuild) {
			if (this.pageView != null) {
				this.pageView.release();
			}
			this.removeAllViews();
			this.createPageView();
		}

		this.updatePageView();
	}

    public void setIsShowHongBaoMsgView(boolean show) {
        this.showHongBaoMsg = show;
    }

    public void setIsStartTTS(boolean start) {
        if (this.pageView != null) {
            this.pageView.setIsStartTTS(start);
        }

    }

	public void setPageItem(ReaderPage page) {
		// A null page is ignored, and the current view keeps showing the previous page.
		if (page == null) {
			return;
		}

		// needsRebuild must be computed before pageType is overwritten, because canReuse compares
		// the stored type with the new page's type.
		this.needsRebuild = this.canReuse(page);
		this.pageType = page.getPageType();
		this.pageItem = page;
		this.refresh();
	}

	public void setPageItems(Vector<ReaderPage> pageItems) {
		this.pageItems = pageItems;
	}

}
