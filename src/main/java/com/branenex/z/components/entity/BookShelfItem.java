/*
 * Wraps one bookshelf cell, which is either a single BookItem or a category group holding several
 * books. The constructor used decides which: the group form sets TYPE_GROUP only for a non-null
 * category, and the book form picks TYPE_DEFAULT or TYPE_LOCAL from the book's Type. The checked,
 * preload and last-update flags are plain UI state set by callers.
 */
package com.branenex.z.components.entity;

import java.util.List;

/**
 * 书架页的接口...多一个group
 */
public class BookShelfItem {
	/** 默认书本 */
	public static final int TYPE_DEFAULT = 0;
	public static final int TYPE_LOCAL = 1;
	/** 包含多个item group */
	public static final int TYPE_GROUP = 2;

	private BookItem mBookItem = null;
	/** 书籍集合 分组使用 */
	private List<BookItem> mBookItems = null;
	private CategoryItem mCategory;
	private int mType;
	private boolean mIsChecked = false;
	private boolean isPreloadBook = false;
	private long lastUpdateTime;

	/** 用于显示 */
	public BookShelfItem(CategoryItem pCategory, List<BookItem> pBookItems) {
		// With a null category, mType stays 0, which equals TYPE_DEFAULT, even though no single
		// book is set.
		if (pCategory != null) {
			mType = TYPE_GROUP;
		}
		mCategory = pCategory;
		mBookItems = pBookItems;
	}

	/** 用于显示 */
	public BookShelfItem(BookItem pBookItem) {
		// type为qd的是默认书本，其余为本地书本
		mType = pBookItem.Type.equals("qd") ? TYPE_DEFAULT : TYPE_LOCAL;
		// pBookItem and its Type must be non-null, because the type check above dereferences both.
		mBookItem = pBookItem;
	}

	public BookItem getBookItem() {
		return mBookItem;
	}

	public List<BookItem> getBookItems() {
		return mBookItems;
	}

	public CategoryItem getCategoryItem() {
		return mCategory;
	}

	public int getmType() {
		return mType;
	}

	public boolean isChecked() {
		return mIsChecked;
	}

	public void setChecked(boolean mIsChecked) {
		this.mIsChecked = mIsChecked;
	}

	public boolean isPreloadBook() {
		return isPreloadBook;
	}

	public void setIsPreloadBook(boolean isPreloadBook) {
		this.isPreloadBook = isPreloadBook;
	}

	/**
	 * True only for items made by the BookItem constructor. Group items keep mBookItem null.
	 */
	public boolean isSingleBook() {
		return mBookItem != null;
	}

	public void setmType(int mType) {
		this.mType = mType;
	}

	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}
}
