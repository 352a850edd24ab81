/*
 * Holds a chapter's book id, chapter id, name and position, and turns them into ContentValues
 * keyed by the same names for a database write.
 */
package com.branenex.z.components.entity;

import android.content.ContentValues;

public class TxtChapterItem {
    public long BookId;
    public long ChapterId;
    public String ChapterName;
    public int Position;

    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("BookId", this.BookId);
        contentValues.put("ChapterId", this.ChapterId);
        contentValues.put("ChapterName", this.ChapterName);
        contentValues.put("Position", this.Position);
        return contentValues;
    }
}
