/*
 * Holds one reader bookmark or mark-line note. It can be built from server JSON, a database cursor
 * or a Parcel. It can be written back out as ContentValues for the local table, as string form
 * fields for upload, or to a Parcel. The on-screen geometry of a mark line lives in a per-page
 * list of MarkLineRectItem. Nearly all rect accessors act on the first entry of that list and do
 * nothing, or return null, while the list is empty. getMarkLinePaint lazily builds one Paint and
 * re-applies MarkLineColor to it on every call.
 */
package com.branenex.z.components.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.branenex.z.core.AppContext;
import com.branenex.z.core.util.TextMeasure;
import com.branenex.z.core.log.Logger;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书签item 
 */
public class BookMarkItem implements Parcelable {

	/**
	 * deleted state, if has deleted, then the value of stateColumn equal this.
	 * */
	public static final int STATE_DELETE = 2;

	/**
	 * synchronized state, if has synchronized, then the value of stateColumn
	 * equal this.
	 * */
	public static final int STATE_SYNC = 1;

	/**
	 * normal state, if has synchronized or has deleted, it will not equal this
	 * value.
	 * */
	public static final int STATE_DEFAULT = 0;

	/**
	 * 书签类型： 阅读位置
	 */
	public static final int TYPE_READ = 1;

	/**
	 * 普通标签
	 */
	public static final int TYPE_NORMAL = 2;


	/**
	 * 划线标签
	 */
	public static final int TYPE_MARKLINE = 3;

	/**
	 * 划线+笔记标签
	 */
	public static final int TYPE_MARKNOTE = 4;

	/**
	 * 本地唯一id
	 */
	public int ID;

	/**
	 * 书签id
	 */
	public long MarkID = -1;
	/**
	 * 书签描述/笔记
	 */
	public String Description;


	/**
	 *  章节ID
	 */
	public long Position;

	/**
	 *  章节内位置索引
	 */
	public long Position2;


	/**
	 * 创建时间
	 */
	public long CreateTime;

	/**
	 *  创建时间
	 */
	public long HostTime;
	
	/**
	 * 这个书签的区域
	 */
	public String Area;

	/**
	 * 0：默认，1：已同步，2：已删除
	 */
	public int State;
	/**
	 * 类型
	 */
	public int Type;

	/**
	 * 章节名
	 */
	public String ChapterName;

	public int StartIndex;

	public int EndIndex;

	public String MarkLineColor;

	public String MarkSelectedContent;


	/**
	 * One entry per book page the mark covers, matched by page index. It starts empty, so only the
	 * mark-line constructor or addMarkLineRectItem gives the rect accessors below something to act
	 * on.
	 */
	private ArrayList<MarkLineRectItem> rectItems = new ArrayList<>();

	public BookMarkItem() {
	}

	/**
	 * Maps server keys onto fields. optInt, optLong and optString give 0 or "" for missing keys,
	 * so absent values never throw. Every item built here is marked STATE_SYNC.
	 */
	public BookMarkItem(JSONObject jo) {
		this.Description = jo.optString("WordsDesc");
		this.Position = jo.optLong("chapter");
		this.Position2 = jo.optLong("position");
		this.Type = jo.optInt("MarkType");
		this.CreateTime = jo.optLong("UploadTime");
		this.HostTime = jo.optLong("CreateDate");
		this.Area = jo.optString("AreaId");
		this.State = BookMarkItem.STATE_SYNC;
		this.ChapterName = jo.optString("ChapterName");


		// ReferContent carries the mark-line range as a nested JSON object encoded in a string.
		String referContent = jo.optString("ReferContent");

		// The check also skips the literal text "null", which optString yields for a JSON null
		// value.
		if(!TextUtils.isEmpty(referContent) && !"null".equals(referContent)){
			try {
				JSONObject member = new JSONObject(referContent);

				this.StartIndex = member.optInt("StartPos");

				this.EndIndex = member.optInt("EndPos");

				this.MarkLineColor  = member.optString("MarkLineColor");

				this.MarkSelectedContent = member.optString("MarkSelectedContent");

			} catch (JSONException e) {
				// Malformed ReferContent is only logged, so StartIndex and EndIndex stay 0 and the
				// color and selected text stay null.
				Logger.logException(e);
			}

		}

	}


	/**
	 * With isMarkLine set, the single MarkLineRectItem added here for bookPageIndex becomes the
	 * default item that the rect accessors use. Otherwise the list stays empty.
	 */
	public BookMarkItem(boolean isMarkLine, int bookPageIndex) {
		if(isMarkLine){
			MarkLineRectItem markLineRectItem = new MarkLineRectItem();
			markLineRectItem.setBookPageIndex(bookPageIndex);
			rectItems.add(markLineRectItem);
		}
	}

	public void addMarkLineRectItem(MarkLineRectItem item){
		this.rectItems.add(item);
	}

	public ArrayList<MarkLineRectItem> getRectItems(){
		return this.rectItems;
	}

	/**
	 * Linear scan that returns the first item whose page index equals bookPageIndex, or null when
	 * no item matches.
	 */
	public MarkLineRectItem getSelectedMarkLineRectItem(int bookPageIndex){
		for (int i = 0; i < rectItems.size(); i++) {
			if(rectItems.get(i).getBookPageIndex() == bookPageIndex){
				return rectItems.get(i);
			}
		}
		return null;
	}

	/**
	 * The default item is always index 0. On an empty list it logs an error and returns null, and
	 * every delegating accessor below checks for that null.
	 */
	public MarkLineRectItem getDefaultRectItem(){
		if(rectItems.size() == 0){
			Logger.error("-------------------------- getDefaultRectItem is null --------------------------");
			return null;
		}
		return rectItems.get(0);
	}

	/**
	 * This and the following setters are silent no-ops when there is no default item, and the
	 * matching getters return null.
	 */
	public void setMarkLineStartRect(Rect item){
		if(getDefaultRectItem() != null){
			getDefaultRectItem().setMarkLineStartRect(item);
		}
	}

	public Rect getMarkLineStartRect(){
		if(getDefaultRectItem() != null){
			return getDefaultRectItem().getMarkLineStartRect();
		}
		return null;
	}

	public void setMarkLineEndRect(Rect item){
		if(getDefaultRectItem() != null){
			getDefaultRectItem().setMarkLineEndRect(item);
		}
	}

	public Rect getMarkLineEndRect(){
		if(getDefaultRectItem() != null){
			return getDefaultRectItem().getMarkLineEndRect();
		}
		return null;
	}

	public void setMarkLineStartIndicatorRect(Rect item){
		if(getDefaultRectItem() != null){
			getDefaultRectItem().setMarkLineStartIndicatorRect(item);
		}
	}

	public Rect getMarkLineStartIndicatorRect(){
		if(getDefaultRectItem() != null){
			return getDefaultRectItem().getMarkLineStartIndicatorRect();
		}
		return null;
	}


	public void setMarkLineEndIndicatorRect(Rect item){
		if(getDefaultRectItem() != null){
			getDefaultRectItem().setMarkLineEndIndicatorRect(item);
		}
	}

	public Rect getMarkLineEndIndicatorRect(){
		if(getDefaultRectItem() != null){
			return getDefaultRectItem().getMarkLineEndIndicatorRect();
		}
		return null;
	}

	public ArrayList<Rect> getMarkLineRectList() {
		if(getDefaultRectItem() != null){
			return getDefaultRectItem().getMarkLineRectList();
		}
		return null;
    }

	public void setMarkLineRectList(ArrayList<Rect> markLineRectList) {
		if(getDefaultRectItem() != null){
			getDefaultRectItem().setMarkLineRectList(markLineRectList);
		}
	}

	public void setMarkNoteTouchRect(Rect rect) {
		if(getDefaultRectItem() != null){
			getDefaultRectItem().setMarkNoteTouchRect(rect);
		}
	}

	/**
	 * The add, clear and reverse methods change the default item's own rect list in place rather
	 * than replacing it.
	 */
	public void addMarkLineRect(Rect r) {
		if(getDefaultRectItem() != null){
			getDefaultRectItem().getMarkLineRectList().add(r);
		}
	}

	public void addMarkLineRectAll(ArrayList<Rect> rL) {
		if(getDefaultRectItem() != null){
			getDefaultRectItem().getMarkLineRectList().addAll(rL);
		}
	}

	/**
	 * index goes to List.addAll(index, ...), so it must lie between 0 and the list size inclusive,
	 * or an IndexOutOfBoundsException is thrown.
	 */
	public void addMarkLineRectAll(ArrayList<Rect> rL,int index) {
		if(getDefaultRectItem() != null){
			getDefaultRectItem().getMarkLineRectList().addAll(index, rL);
		}
	}

	public void clearMarkLineRectList() {
		if(getDefaultRectItem() != null){
			getDefaultRectItem().getMarkLineRectList().clear();
		}
	}


	public void reverseMarkLineRectList(){
		if(getDefaultRectItem() != null){
			Collections.reverse(getDefaultRectItem().getMarkLineRectList());
		}
	}


	/**
	 * Reads each column by name. The StartPos and EndPos columns fill StartIndex and EndIndex, the
	 * same names getContentValues writes.
	 */
	public BookMarkItem(Cursor cursor) {
		this.ID = cursor.getInt(cursor.getColumnIndex("ID"));
		this.MarkID = cursor.getLong(cursor.getColumnIndex("MarkID"));

		this.Description = cursor.getString(cursor.getColumnIndex("Description"));

		this.Position = cursor.getLong(cursor.getColumnIndex("Position"));

		this.Position2 = cursor.getLong(cursor.getColumnIndex("Position2"));

		this.CreateTime = cursor.getLong(cursor.getColumnIndex("CreateTime"));

		this.Area = cursor.getString(cursor.getColumnIndex("Area"));

		this.State = cursor.getInt(cursor.getColumnIndex("State"));

		this.Type = cursor.getInt(cursor.getColumnIndex("Type"));

		this.ChapterName = cursor.getString(cursor.getColumnIndex("ChapterName"));

		this.StartIndex = cursor.getInt(cursor.getColumnIndex("StartPos"));

		this.EndIndex = cursor.getInt(cursor.getColumnIndex("EndPos"));

		this.MarkLineColor = cursor.getString(cursor.getColumnIndex("MarkLineColor"));

		this.MarkSelectedContent = cursor.getString(cursor.getColumnIndex("MarkSelectedContent"));
	}

	// NOTICE: if add new field here, must modify this's column

	public ContentValues getContentValues() {
		// The keys here match the names the cursor constructor reads, so a row stored from this
		// object loads back through BookMarkItem(Cursor).
		ContentValues values = new ContentValues();
		values.put("ID", this.ID);

		values.put("MarkID", this.MarkID);

		values.put("Description", this.Description);

		values.put("Position", this.Position);

		values.put("Position2", this.Position2);

		values.put("CreateTime", this.CreateTime);

		values.put("Area", this.Area);

		values.put("State", this.State);

		values.put("Type", this.Type);

		values.put("ChapterName", this.ChapterName);

		values.put("StartPos", this.StartIndex);

		values.put("EndPos", this.EndIndex);

		values.put("MarkLineColor", this.MarkLineColor);

		values.put("MarkSelectedContent", this.MarkSelectedContent);

		return values;
	}

	/**
	 * Fields must be read in exactly the order writeToParcel writes them. rectItems and the paint
	 * are not parcelled, so a rebuilt item starts with an empty rect list.
	 */
	protected BookMarkItem(Parcel in) {
		ID = in.readInt();
		MarkID = in.readLong();
		Position = in.readLong();
		Position2 = in.readLong();
		CreateTime = in.readLong();
		HostTime = in.readLong();
		State = in.readInt();
		Type = in.readInt();

		StartIndex = in.readInt();
		EndIndex = in.readInt();
		MarkLineColor = in.readString();
		Description = in.readString();
		MarkSelectedContent = in.readString();

		Area = in.readString();
		ChapterName = in.readString();
	}

	/**
	 * Every value is turned into text with "" + field, so a null string is sent as the text
	 * "null". For example, Description null gives wordsdesc=null.
	 */
	public ContentValues getDataForUrl() {
		ContentValues values = new ContentValues();
		values.put("uploadtime", "" + this.CreateTime);
		values.put("wordsdesc", "" + this.Description);
		values.put("marktype", "" + this.Type);
		values.put("chapterid", "" + this.Position);
		values.put("position", "" + this.Position2);
		values.put("chaptername", "" + this.ChapterName);
		values.put("spos", "" + this.StartIndex);
		values.put("epos", "" + this.EndIndex);
		values.put("marklinecolor", "" + this.MarkLineColor);
		values.put("markselectedcontent", "" + this.MarkSelectedContent);
		return values;
	}

	/**
	 * Carries only State, so an update using these values changes that single column.
	 */
	public ContentValues getDeleteContentValues() {
		ContentValues values = new ContentValues();
		values.put("State", this.State);

		return values;
	}

	public static final Creator<BookMarkItem> CREATOR = new Creator<BookMarkItem>() {
		@Override
		public BookMarkItem createFromParcel(Parcel in) {
			return new BookMarkItem(in);
		}

		@Override
		public BookMarkItem[] newArray(int size) {
			return new BookMarkItem[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(ID);
		dest.writeLong(MarkID);
		dest.writeLong(Position);
		dest.writeLong(Position2);
		dest.writeLong(CreateTime);
		dest.writeLong(HostTime);

		dest.writeInt(State);
		dest.writeInt(Type);

		dest.writeInt(StartIndex);
		dest.writeInt(EndIndex);
		dest.writeString(MarkLineColor);
		dest.writeString(Description);
		dest.writeString(MarkSelectedContent);

		dest.writeString(Area);
		dest.writeString(ChapterName);
	}




	private Paint mMarkLinePaint;

	/**
	 * The Paint and its 2dp stroke are created once, but its color is reset on every call. An
	 * empty MarkLineColor, or one Color.parseColor rejects such as "abc", falls back to the fixed
	 * default. Because of this, a color set through setMarkLinePaintColor lasts only until the
	 * next call here.
	 */
	public Paint getMarkLinePaint() {
		if(mMarkLinePaint == null) {
			mMarkLinePaint = new Paint();
			mMarkLinePaint.setStrokeWidth(TextMeasure.dpToPx(AppContext.getApplication(),2f));
		}

		if(!TextUtils.isEmpty(MarkLineColor)) {
			try {
				mMarkLinePaint.setColor(Color.parseColor(MarkLineColor));
			} catch (Exception e) {
				mMarkLinePaint.setColor(Color.parseColor("#ce6c41"));
			}
		} else {
			mMarkLinePaint.setColor(Color.parseColor("#ce6c41"));
		}
		return mMarkLinePaint;
	}


	/**
	 * Replaces the cached Paint with a fresh one using the same 2dp stroke and the given color
	 * int.
	 */
	public void setMarkLinePaintColor(int paintColor) {
		mMarkLinePaint = new Paint();
		mMarkLinePaint.setStrokeWidth(TextMeasure.dpToPx(AppContext.getApplication(),2f));
		mMarkLinePaint.setColor(paintColor);
	}

    @Override
    public String toString() {

        StringBuilder builder = new StringBuilder();
        builder.append("Type:" + Type);
		builder.append(",Description:" + Description);
		builder.append(",SelectedContent:" + MarkSelectedContent);
		builder.append(",SPos:" + StartIndex);
		builder.append(",EPos:" + EndIndex);


        return builder.toString();
    }
}
