/*
 * Represents one book record and moves it between four forms: a JSON object, a SQLite cursor row,
 * ContentValues for writing that row, and an Android Parcel. Both cursor constructors read the
 * same column names that getContentValues writes, so a stored row reads back through either of
 * them. The Parcel writer and the Parcel constructor share a fixed field order of their own.
 * Fields are public and mutable, and Status holds a local operation marker drawn from the STATUS_
 * constants. Offline state has two sources: the field copied from JSON or a Parcel, and a lookup
 * through BookItemManager by BookId.
 */
package com.branenex.z.components.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.branenex.app.components.book.BookItemManager;
import com.branenex.z.components.preferences.ReaderPreferences;
import com.branenex.z.core.log.Logger;

import org.json.JSONObject;

public class BookItem implements Parcelable {

    /**
     * This is the first value in every serialized form and the key isOffline looks up. The JSON
     * constructor never sets it, so those records keep 0 here; the JSON BookId key goes into
     * QDBookId instead.
     */
    @Deprecated
    public long BookId;
    public String Type = "qd";
    public String Cover;
    public long FileSize;
    public long SortTime; //排序时间
    public long OpTime; //操作时间
    public int IsLimit;
    /**
     * The default price string stays unless a cursor that includes Price, or a Parcel, overwrites
     * it.
     */
    public String Price = "5";
    public int AutoBuyNextChapterSet;
    public int IsVip;
    public int IsTop;

    public String BookDescription;
    //status
    public static final int STATUS_OK = 0;//正常，未做任何操作
    public static final int STATUS_ADDED = -1;// 新增的
    public static final int STATUS_MOVED = -2;// 被移动，下架
    public static final int STATUS_DELETED = -3;// 被删除
    public static final int STATUS_PREVIEWED = -4;// 预览过但没加货架
    /**
     * New records start as STATUS_ADDED. The cursor and Parcel paths overwrite it with the stored
     * value.
     */
    public int Status = STATUS_ADDED;
    public String BookStatus;

    public String PercentString;
    public String LastReadTimeString;
    public String LastChapterName;
    public String LastChapterTimeStr;
    public String Author;
    public long LastChapterId;
    public float ReadPercent;
    public long LastChapterTime;
    public long LastReadTime;
    public long QDUserId;
    public long QDBookId;
    public int QDCategoryId;
    public int CategoryId; //内部分类
    public int IsGeneratedChapter;
    public boolean AutoBuyNextChapter; //自动购买下一章节
    /**
     * Filled only from JSON or a Parcel and never written to ContentValues, so a database round
     * trip drops it. getOffline returns this copy, while isOffline consults BookItemManager.
     */
    private int IsOffline; //1-是，0-否

    /**
     * Stamps a fresh record. The two times come from separate currentTimeMillis calls and can
     * differ by a millisecond. QDUserId comes from the current reader preferences, and Position3
     * starts at 1, the same value the JSON constructor uses.
     */
    public BookItem() {
        Position3 = 1;
        OpTime = System.currentTimeMillis();
        QDUserId = ReaderPreferences.getInstance().getUserId();
        SortTime = System.currentTimeMillis();
    }

    /**
     * Absent keys fall back to optLong's 0 and optString's empty string. A null object leaves
     * every field at its declaration default, so in that case Position3 stays 0 and OpTime,
     * SortTime and QDUserId stay unset.
     */
    public BookItem(JSONObject obj) {
        if (obj != null) {
            QDBookId = obj.optLong("BookId");
            BookName = obj.optString("BookName");
            BookDescription = obj.optString("Description");
            Type = "qd";
            CategoryId = 0;
            Status = STATUS_ADDED;
            Position3 = 1;
            QDUserId = ReaderPreferences.getInstance().getUserId();
            Author = obj.optString("Author");
            BookStatus = obj.optString("BookStatus");
            OpTime = System.currentTimeMillis();
            SortTime = System.currentTimeMillis();
            IsOffline = obj.optInt("IsOffline");//是否离线 1-是0-不是
            IsVip = obj.optInt("IsVip");
            long time = obj.optLong("LastChapterUpdateTime");
            long vipTime = obj.optLong("LastVipChapterUpdateTime");
            // The newer of the two update times decides which set of last-chapter fields is
            // copied, and because the test is strict a tie goes to the VIP fields. For example,
            // time 500 with vipTime 500 copies LastVipUpdateChapterId, while time 501 copies
            // LastUpdateChapterID.
            if (time > vipTime) {
                LastChapterId = obj.optLong("LastUpdateChapterID");
                LastChapterName = obj.optString("LastUpdateChapterName");
                LastChapterTime = obj.optLong("LastChapterUpdateTime");
            } else {
                LastChapterId = obj.optLong("LastVipUpdateChapterId");
                LastChapterName = obj.optString("LastVipUpdateChapterName");
                LastChapterTime = obj.optLong("LastVipChapterUpdateTime");
            }
            Logger.debugWithTag("BookItem(JSONObject json) BookName", String.valueOf(BookName));
        }
    }


    /**
     * Reads a full row by column name from a cursor already positioned on that row. Every column
     * named here is expected in the projection. BookDescription, IsVip and the display strings are
     * not read, so they keep their defaults.
     */
    public BookItem(Cursor cursor) {
        this.BookId = cursor.getLong(cursor.getColumnIndex("BookId"));
        this.QDBookId = cursor.getLong(cursor.getColumnIndex("QDBookId"));
        this.BookName = cursor.getString(cursor.getColumnIndex("BookName"));
        this.Cover = cursor.getString(cursor.getColumnIndex("Cover"));
        this.FilePath = cursor.getString(cursor.getColumnIndex("FilePath"));
        this.Position = cursor.getLong(cursor.getColumnIndex("Position"));
        this.Position2 = cursor.getLong(cursor.getColumnIndex("Position2"));
        this.Position3 = cursor.getLong(cursor.getColumnIndex("Position3"));
        this.StartScrollY = cursor.getInt(cursor.getColumnIndex("StartScrollY"));
        this.Type = cursor.getString(cursor.getColumnIndex("Type"));
        this.FileSize = cursor.getLong(cursor.getColumnIndex("FileSize"));
        this.ReadPercent = cursor.getFloat(cursor.getColumnIndex("ReadPercent"));
        this.LastReadTime = cursor.getLong(cursor.getColumnIndex("LastReadTime"));
        this.CategoryId = cursor.getInt(cursor.getColumnIndex("CategoryId"));
        this.Author = cursor.getString(cursor.getColumnIndex("Author"));
        this.QDUserId = cursor.getLong(cursor.getColumnIndex("QDUserId"));
        this.Status = cursor.getInt(cursor.getColumnIndex("Status"));
        this.BookStatus = cursor.getString(cursor.getColumnIndex("BookStatus"));
        this.IsGeneratedChapter = cursor.getInt(cursor.getColumnIndex("IsGeneratedChapter"));
        this.LastChapterId = cursor.getLong(cursor.getColumnIndex("LastChapterId"));
        this.LastChapterName = cursor.getString(cursor.getColumnIndex("LastChapterName"));
        this.LastChapterTime = cursor.getLong(cursor.getColumnIndex("LastChapterTime"));
        this.UnReadChapter = cursor.getInt(cursor.getColumnIndex("UnReadChapter"));
        this.AddSource = cursor.getInt(cursor.getColumnIndex("AddSource"));
        this.SortTime = cursor.getLong(cursor.getColumnIndex("SortTime"));
        this.OpTime = cursor.getLong(cursor.getColumnIndex("OpTime"));
        this.IsLimit = cursor.getInt(cursor.getColumnIndex("IsLimit"));
        this.Price = cursor.getString(cursor.getColumnIndex("Price"));
        this.AutoBuyNextChapter = cursor.getInt(cursor.getColumnIndex("AutoBuyNextChapter")) == 1 ? true : false;
        this.AutoBuyNextChapterSet = cursor.getInt(cursor.getColumnIndex("AutoBuyNextChapterSet"));
        Logger.debugWithTag("BookItem(Cursor cursor)  BookName", String.valueOf(BookName));
    }

    /**
     * Reads only the columns named in columns, matching them case-insensitively and taking
     * columns[i] as cursor column i, so the array must list the projection in cursor order.
     * Unknown names are skipped, and absent ones leave field defaults such as Type "qd" and Price
     * "5". Unlike the other cursor constructor, this one also reads BookDescription.
     */
    public BookItem(Cursor cursor, String[] columns) {
        for (int i = 0; i < columns.length; i++) {
            String columnName = columns[i];
            if (columnName.equalsIgnoreCase("BookId"))
                BookId = cursor.getLong(i);
            else if (columnName.equalsIgnoreCase("QDBookId"))
                QDBookId = cursor.getLong(i);
            else if (columnName.equalsIgnoreCase("BookName"))
                BookName = cursor.getString(i);
            else if (columnName.equalsIgnoreCase("Cover"))
                Cover = cursor.getString(i);
            else if (columnName.equalsIgnoreCase("FilePath"))
                FilePath = cursor.getString(i);
            else if (columnName.equalsIgnoreCase("Position"))
                Position = cursor.getLong(i);
            else if (columnName.equalsIgnoreCase("Position2"))
                Position2 = cursor.getLong(i);
            else if (columnName.equalsIgnoreCase("Position3"))
                Position3 = cursor.getLong(i);
            else if (columnName.equalsIgnoreCase("StartScrollY"))
                StartScrollY = cursor.getInt(i);
            else if (columnName.equalsIgnoreCase("Type"))
                Type = cursor.getString(i);
            else if (columnName.equalsIgnoreCase("FileSize"))
                FileSize = cursor.getLong(i);
            else if (columnName.equalsIgnoreCase("ReadPercent"))
                ReadPercent = cursor.getFloat(i);

            else if (columnName.equalsIgnoreCase("LastReadTime"))
                LastReadTime = cursor.getLong(i);

            else if (columnName.equalsIgnoreCase("CategoryId"))
                CategoryId = cursor.getInt(i);
            else if (columnName.equalsIgnoreCase("Author"))
                Author = cursor.getString(i);
            else if (columnName.equalsIgnoreCase("QDUserId"))
                QDUserId = cursor.getLong(i);
            else if (columnName.equalsIgnoreCase("Status"))
                Status = cursor.getInt(i);
            else if (columnName.equalsIgnoreCase("BookStatus"))
                BookStatus = cursor.getString(i);
            else if (columnName.equalsIgnoreCase("IsGeneratedChapter"))
                IsGeneratedChapter = cursor.getInt(i);
            else if (columnName.equalsIgnoreCase("LastChapterId"))
                LastChapterId = cursor.getLong(i);
            else if (columnName.equalsIgnoreCase("LastChapterName"))
                LastChapterName = cursor.getString(i);
            else if (columnName.equalsIgnoreCase("LastChapterTime"))
                LastChapterTime = cursor.getLong(i);
            else if (columnName.equalsIgnoreCase("UnReadChapter"))
                UnReadChapter = cursor.getInt(i);
            else if (columnName.equalsIgnoreCase("AddSource"))
                AddSource = cursor.getInt(i);
            else if (columnName.equalsIgnoreCase("SortTime"))
                SortTime = cursor.getLong(i);
            else if (columnName.equalsIgnoreCase("OpTime"))
                OpTime = cursor.getLong(i);
            else if (columnName.equalsIgnoreCase("AutoBuyNextChapter"))
                AutoBuyNextChapter = cursor.getInt(i) == 1 ? true : false;
            else if (columnName.equalsIgnoreCase("AutoBuyNextChapterSet"))
                AutoBuyNextChapterSet = cursor.getInt(i);
            else if (columnName.equalsIgnoreCase("BookDescription"))
                BookDescription = cursor.getString(i);
            else if (columnName.equalsIgnoreCase("IsLimit"))
                IsLimit = cursor.getInt(i);
            else if (columnName.equalsIgnoreCase("Price"))
                Price = cursor.getString(i);
        }
        Logger.debugWithTag("BookItem(Cursor cursor, String[] columnNames)  BookName", String.valueOf(BookName));
    }


    /**
     * Produces the values for the book row under the column names both cursor constructors read.
     * BookDescription, IsVip, IsTop, IsOffline, QDCategoryId, the display strings and isChecked
     * are not stored.
     */
    public ContentValues getContentValues() {
        Logger.debugWithTag("getContentValues  BookName", String.valueOf(BookName));
        ContentValues value = new ContentValues();
        value.put("BookId", BookId);
        value.put("QDBookId", QDBookId);
        value.put("BookName", BookName);//书名
        value.put("FilePath", FilePath);//文件路径
        value.put("Cover", Cover);//封面
        value.put("Type", Type);
        value.put("Position", Position);//阅读位置
        value.put("Position2", Position2);//阅读位置
        value.put("Position3", Position3);//阅读位置
        value.put("StartScrollY", StartScrollY);
        value.put("LastReadTime", LastReadTime);
        value.put("ReadPercent", ReadPercent);
        value.put("FileSize", FileSize);
        value.put("CategoryId", CategoryId);//分类
        value.put("Author", Author);//作者
        value.put("QDUserId", QDUserId);//用户id（账号）
        value.put("Status", Status);//本地用户操作标识
        value.put("BookStatus", BookStatus);//书状态
        value.put("IsGeneratedChapter", IsGeneratedChapter);
        value.put("LastChapterId", LastChapterId);
        value.put("LastChapterName", LastChapterName);
        value.put("LastChapterTime", LastChapterTime);
        value.put("UnReadChapter", UnReadChapter);
        value.put("AddSource", AddSource);
        value.put("SortTime", SortTime);
        value.put("IsLimit", IsLimit);
        value.put("Price", Price);
        value.put("OpTime", OpTime);
        // The boolean is stored as 1 or 0, which the cursor constructors turn back into a boolean
        // by testing for 1.
        value.put("AutoBuyNextChapter", AutoBuyNextChapter ? 1 : 0);
        value.put("AutoBuyNextChapterSet", AutoBuyNextChapterSet);
        return value;
    }

    /**
     * Parses a decimal id and returns -1 for anything Long.parseLong rejects, including null,
     * empty or non-numeric text and values outside the long range. For example, "42" gives 42 and
     * "4a" gives -1.
     */
    public static long getBookId(String str) {
        try {
            return Long.parseLong(str);
        } catch (Exception e) {
            Log.e("getBookId", "parse long error str = " + str);
            return -1;
        }

    }

    public String FilePath;
    public String BookName;
    public int AddSource;
    public long Position;
    public long Position2;
    public long Position3;
    public int StartScrollY; //起始界面位置的Y坐标
    public int UnReadChapter; //未读章节数
    public boolean isChecked;


    /**
     * Returning 0 tells the Parcel framework that no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in a fixed order that the Parcel constructor reads back one for one.
     * Adding, removing or reordering a write without the matching read shifts every later value.
     * BookDescription, IsTop and isChecked are not written, so they return to their defaults after
     * passing through a Parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Logger.debugWithTag("writeToParcel  BookName", String.valueOf(BookName));
        dest.writeLong(BookId);
        dest.writeLong(QDBookId);
        dest.writeString(BookName);
        dest.writeString(FilePath);
        dest.writeString(Cover);
        dest.writeString(Type);
        dest.writeLong(Position);
        dest.writeLong(Position2);
        dest.writeLong(Position3);
        dest.writeInt(StartScrollY);
        dest.writeLong(LastReadTime);
        dest.writeFloat(ReadPercent);
        dest.writeLong(FileSize);
        dest.writeInt(CategoryId);
        dest.writeString(Author);
        dest.writeLong(QDUserId);
        dest.writeInt(Status);
        dest.writeString(BookStatus);
        dest.writeInt(IsGeneratedChapter);
        dest.writeLong(LastChapterId);
        dest.writeString(LastChapterName);
        dest.writeLong(LastChapterTime);
        dest.writeString(LastChapterTimeStr);
        dest.writeString(PercentString);
        dest.writeString(LastReadTimeString);
        dest.writeInt(UnReadChapter);
        dest.writeInt(AddSource);
        dest.writeLong(SortTime);
        dest.writeLong(OpTime);
        dest.writeInt(QDCategoryId);
        dest.writeInt(IsOffline);
        dest.writeInt(IsVip);
        dest.writeInt(IsLimit);
        dest.writeString(Price);
        dest.writeInt(AutoBuyNextChapter ? 1 : 0);
        dest.writeInt(AutoBuyNextChapterSet);
    }

    /**
     * Rebuilds a record written by writeToParcel. It takes user id and timestamps from the Parcel
     * rather than from preferences or the clock, so they are exactly the sender's.
     */
    protected BookItem(Parcel in) {
        BookId = in.readLong();
        QDBookId = in.readLong();
        BookName = in.readString();
        FilePath = in.readString();
        Cover = in.readString();
        Type = in.readString();
        Position = in.readLong();
        Position2 = in.readLong();
        Position3 = in.readLong();
        StartScrollY = in.readInt();
        LastReadTime = in.readLong();
        ReadPercent = in.readFloat();
        FileSize = in.readLong();
        CategoryId = in.readInt();
        Author = in.readString();
        QDUserId = in.readLong();
        Status = in.readInt();
        BookStatus = in.readString();
        IsGeneratedChapter = in.readInt();
        LastChapterId = in.readLong();
        LastChapterName = in.readString();
        LastChapterTime = in.readLong();
        LastChapterTimeStr = in.readString();
        PercentString = in.readString();
        LastReadTimeString = in.readString();
        UnReadChapter = in.readInt();
        AddSource = in.readInt();
        SortTime = in.readLong();
        OpTime = in.readLong();
        QDCategoryId = in.readInt();
        IsOffline = in.readInt();
        IsVip = in.readInt();
        // same order as writeToParcel
        IsLimit = in.readInt();
        Price = in.readString();
        AutoBuyNextChapter = in.readInt() == 1 ? true : false;
        AutoBuyNextChapterSet = in.readInt();
        Logger.debugWithTag("BookItem(Parcel in)  BookName", String.valueOf(BookName));
    }

    /**
     * Parcelable requires this field for unmarshalling. createFromParcel delegates to the
     * protected Parcel constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Creator<BookItem> CREATOR = new Creator<BookItem>() {
        @Override
        public BookItem createFromParcel(Parcel source) {
            return new BookItem(source);
        }

        @Override
        public BookItem[] newArray(int size) {
            return new BookItem[size];
        }
    };

    /**
     * Returns the value copied from JSON or a Parcel, or 0 when neither set it.
     */
    public int getOffline() {
        return IsOffline;
    }

    /**
     * Looks up the IsOffline string that BookItemManager holds for BookId and treats only the
     * number 1 as offline. A null or empty string gives false, "1" gives true and "0" gives false;
     * a non-empty value must parse as an integer.
     */
    public boolean isOffline() {
        String isOffline = BookItemManager.getInstance().getBookString(BookId, "IsOffline");
        if (!TextUtils.isEmpty(isOffline)) {
            return Integer.valueOf(isOffline) == 1;
        }
        return false;
    }
}
