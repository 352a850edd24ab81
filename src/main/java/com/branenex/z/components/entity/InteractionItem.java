/*
 * Carries seven counters and flags for one book between a JSON reply and a database row. The JSON
 * constructor maps each reply key onto a column-named field. getContentValues writes those fields
 * under the same column names the Cursor constructor reads, so a row that is written and read back
 * yields the same values.
 */
package com.branenex.z.components.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.branenex.z.core.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class InteractionItem {
    public long QDBookId;
    public long TJ;
    public int TJEnable;
    public long YP;
    public int YPEnable;
    public long DS;
    public int DSEnable;

    /**
     * Needs a cursor positioned on a row that has all seven columns. Each value is read by column
     * name, so column order does not matter.
     */
    public InteractionItem(Cursor cursor) {
        this.QDBookId = cursor.getLong(cursor.getColumnIndex("QDBookId"));
        this.TJ = cursor.getLong(cursor.getColumnIndex("TJ"));
        this.TJEnable = cursor.getInt(cursor.getColumnIndex("TJEnable"));
        this.YP = cursor.getLong(cursor.getColumnIndex("YP"));
        this.YPEnable = cursor.getInt(cursor.getColumnIndex("YPEnable"));
        this.DS = cursor.getLong(cursor.getColumnIndex("DS"));
        this.DSEnable = cursor.getInt(cursor.getColumnIndex("DSEnable"));
    }

    /**
     * Missing keys give 0 through optLong and optInt, so an absent count and an absent flag both
     * read as 0. The whole object is logged before any field is read.
     */
    public InteractionItem(long bookId, JSONObject object) throws JSONException {
        Logger.error(object.toString());
        this.QDBookId = bookId;
        this.TJ = object.optLong("RecommentTicketCount");
        this.TJEnable = object.optInt("EnableRecommentTicket");
        this.DS = object.optLong("DonateCount");
        this.DSEnable = object.optInt("EnableDonate");
        this.YP = object.optLong("MonthTicketCount");
        this.YPEnable = object.optInt("EnableMonthTicket");
    }

    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("QDBookId", this.QDBookId);
        contentValues.put("TJ", this.TJ);
        contentValues.put("TJEnable", this.TJEnable);
        contentValues.put("YP", this.YP);
        contentValues.put("YPEnable", this.YPEnable);
        contentValues.put("DS", this.DS);
        contentValues.put("DSEnable", this.DSEnable);
        return contentValues;
    }
}
