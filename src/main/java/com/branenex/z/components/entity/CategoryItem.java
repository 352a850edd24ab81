/*
 * Models a user-defined book group stored in a local table. The cursor constructor and
 * getContentValues use the same column names, so rows round-trip through this class. Status uses 0
 * for unchanged and negative codes for pending add, edit and delete, to track what still needs
 * syncing.
 */
package com.branenex.z.components.entity;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * 书籍分组category
 */
public class CategoryItem {

	/**
	 * 正常:未进行cud操作
	 */
	public static final int STATUS_OK = 0;

	/**
	 * 已新增
	 */
	public static final int STATUS_ADDED = -1;

	/**
	 * 已修改
	 */
	public static final int STATUS_EDITED = -2;

	/**
	 * 已删除
	 */
	public static final int STATUS_DELETED = -3;

	/**
	 * 历史阅读分组 -100
	 */
	public static int HISTROY_READ_CATEGORY = -100;

	public int Id;
	public String Name;
	public long CreateTime;
	/** 对应的用户id */
	public long QDUserId;
	public int BooksCount;
	public int QDCategoryId;

	/** categoey 本地状态 ，用于同步 */
	public int Status;

	public CategoryItem() {

	}

	/**
	 * Columns are read by name. BooksCount is not among them, so it stays 0 for items loaded from
	 * a cursor.
	 */
	public CategoryItem(Cursor cursor) {
		// NOTICE: if add new field here, must modify this's column
		this.Id = cursor.getInt(cursor.getColumnIndex("Id"));
		this.Name = cursor.getString(cursor.getColumnIndex("Name"));
		this.CreateTime = cursor.getLong(cursor.getColumnIndex("CreateTime"));
		this.QDUserId = cursor.getLong(cursor.getColumnIndex("QDUserId"));
		this.QDCategoryId = cursor.getInt(cursor
				.getColumnIndex("QDCategoryId"));
		this.Status = cursor.getInt(cursor.getColumnIndex("Status"));
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("Id", this.Id);
		values.put("CreateTime", this.CreateTime);
		values.put("Name", this.Name);
		values.put("QDUserId", this.QDUserId);
		values.put("QDCategoryId", this.QDCategoryId);
		values.put("Status", this.Status);
		return values;
	}
}
