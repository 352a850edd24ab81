/*
 * One entry of a book's chapter catalog, loaded from a local table through its cursor constructor.
 * The field defaults, such as IsVip 1, Paid 0 and VolumeCode "-7000", remain for items made with
 * the empty constructor. The cursor path does not read WordsCount, CreateTime or VolumeCode
 * either, so those keep their defaults there too.
 */
package com.branenex.z.components.entity;

import android.database.Cursor;

import com.branenex.z.core.util.DateFormats;

import java.util.Date;

/**
 * 书章节目录
 *
 */
public class ChapterItem {
	public long ChapterId;
	public String ChapterName;
	public int IsVip = 1;
	public int Price;
	public int WordsCount;
	public long UpdateTime;
	public String UpdateTimeStr;
	public String CreateTime;
	public String VolumeCode = "-7000";
	public long ShowOrder;
	public long ExpiredTime;
	public int Paid = 0;//是否购买

	public ChapterItem() {

	}

	public ChapterItem(Cursor cursor) {
		// NOTICE: if add new field here, must modify this's column

		this.ChapterId = cursor.getLong(cursor.getColumnIndex("ChapterId"));

		this.ChapterName = cursor.getString(cursor.getColumnIndex("ChapterName"));

		this.IsVip = cursor.getInt(cursor.getColumnIndex("IsVip"));

		this.Price = cursor.getInt(cursor.getColumnIndex("Price"));

		this.UpdateTime = cursor.getLong(cursor.getColumnIndex("UpdateTime"));
		this.ExpiredTime = cursor.getLong(cursor.getColumnIndex("ExpiredTime"));
		this.ShowOrder = cursor.getLong(cursor.getColumnIndex("ShowOrder"));

		this.Paid = cursor.getInt(cursor.getColumnIndex("Paid"));

		// UpdateTime is treated as epoch milliseconds by new Date. At 0 or below, UpdateTimeStr
		// stays null.
		if(UpdateTime > 0) {
			this.UpdateTimeStr = DateFormats.formatDate(new Date(UpdateTime));
		}
	}
}
