/*
 * Maps a bookmark between a database row and ContentValues, using the same seven column names in
 * both directions. The empty constructor lets callers fill the public fields before a write.
 */
package com.branenex.z.components.entity;

import android.content.ContentValues;
import android.database.Cursor;

public class LocalBookMarkItem {
    public long Id;
    public long BookId;
    public String Description;
    public long Position;
    public long Position2;
    public long CreateTime;
    public float ReadPercent;

    public LocalBookMarkItem() {
    }

    /**
     * Id, BookId, Position and Position2 are read with getInt and then widened to long. They read
     * back unchanged only when they fit in 32 bits, even though getContentValues writes them as
     * long.
     */
    public LocalBookMarkItem(Cursor cursor) {
        this.Id = (long) cursor.getInt(cursor.getColumnIndex("Id"));
        this.BookId = (long) cursor.getInt(cursor.getColumnIndex("BookId"));
        this.CreateTime = cursor.getLong(cursor.getColumnIndex("CreateTime"));
        this.Description = cursor.getString(cursor.getColumnIndex("Description"));
        this.Position = (long) cursor.getInt(cursor.getColumnIndex("Position"));
        this.Position2 = (long) cursor.getInt(cursor.getColumnIndex("Position2"));
        this.ReadPercent = cursor.getFloat(cursor.getColumnIndex("ReadPercent"));
    }

    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("Id", this.Id);
        contentValues.put("BookId", this.BookId);
        contentValues.put("Description", this.Description);
        contentValues.put("Position", this.Position);
        contentValues.put("Position2", this.Position2);
        contentValues.put("CreateTime", this.CreateTime);
        contentValues.put("ReadPercent", this.ReadPercent);
        return contentValues;
    }
}
