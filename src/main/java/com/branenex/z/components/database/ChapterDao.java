package com.branenex.z.components.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.branenex.z.components.entity.ChapterItem;
import com.branenex.z.core.log.Logger;

import java.util.ArrayList;

public class ChapterDao extends BaseDao {

    public ChapterDao(long bookId, long userId) {
        super(bookId, userId);
    }

    /**
     * 获取已存储的章节列表
     *
     * @return
     */
    public ArrayList<ChapterItem> queryChapters() {
        ArrayList<ChapterItem> chapters = new ArrayList<ChapterItem>();
        Cursor cursor = null;
        try {
            // Chapters are returned in ShowOrder ascending.
            cursor = database.query("chapter", null, null, null, null, null, "ShowOrder ASC");
            while (cursor.moveToNext()) {
                ChapterItem item = new ChapterItem(cursor);
                chapters.add(item);
            }
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return chapters;
    }

    /**
     * 将章节信息插入数据表
     */

    public boolean insertChapters(ArrayList<ChapterItem> chapterItems) {
        SQLiteStatement sqLiteStatement = null;
        try {
            // A null or empty list returns true without touching the database.
            if (chapterItems != null && chapterItems.size() > 0) {
                sqLiteStatement = database.compileStatement("insert OR IGNORE into chapter "
                        + "(ChapterId,ChapterName,IsVip,Price,UpdateTime,WordsCount,VolumeCode,ExpiredTime,ShowOrder,Paid)"
                        + "  values (?,?,?,?,?,?,?,?,?,?)");

                database.beginTransaction();
                ChapterItem item = null;
                for (int i = 0; i < chapterItems.size(); i++) {
                    item = chapterItems.get(i);
                    sqLiteStatement.bindLong(1, item.ChapterId);
                    // bindString throws on null, so ChapterName and VolumeCode must be set. The
                    // exception makes the whole call return false.
                    sqLiteStatement.bindString(2, item.ChapterName);
                    sqLiteStatement.bindLong(3, item.IsVip);
                    sqLiteStatement.bindLong(4, item.Price);
                    sqLiteStatement.bindLong(5, item.UpdateTime);
                    sqLiteStatement.bindLong(6, item.WordsCount);
                    sqLiteStatement.bindString(7, item.VolumeCode);
                    sqLiteStatement.bindLong(8, item.ExpiredTime);
                    sqLiteStatement.bindLong(9, item.ShowOrder);
                    sqLiteStatement.bindLong(10, item.Paid);
                    // A chapter already stored is skipped by OR IGNORE (executeInsert gives -1);
                    // the others are still inserted.
                    sqLiteStatement.executeInsert();
                }
                database.setTransactionSuccessful();
            }
        } catch (Exception e) {
            Logger.logException(e);
            return false;
        } finally {
            if (sqLiteStatement != null) {
                sqLiteStatement.close();
            }
            try {
                // Checked because an empty list never began a transaction.
                if (database.inTransaction()) {
                    database.endTransaction();
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        return true;
    }

    /**
     * 更新数据表中的章节信息
     */
    public boolean updateChapters(ArrayList<ChapterItem> chapterItems) {
        // A null list throws inside the try, so the result is false with nothing changed. Chapters
        // missing from the table are skipped silently. ExpiredTime is never updated.
        try {
            database.beginTransaction();
            ChapterItem item = null;
            for (int i = 0; i < chapterItems.size(); i++) {
                item = chapterItems.get(i);
                ContentValues map = new ContentValues();
                map.put("ChapterName", item.ChapterName);
                map.put("IsVip", item.IsVip);
                map.put("Price", item.Price);
                map.put("UpdateTime", item.UpdateTime);
                map.put("WordsCount", item.WordsCount);
                map.put("VolumeCode", item.VolumeCode);
                map.put("Paid", item.Paid);
                map.put("ShowOrder", item.ShowOrder);
                database.update("chapter", map, "ChapterId = " + item.ChapterId, null);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.logException(e);
            return false;
        } finally {
            try {
                // Without setTransactionSuccessful this rolls back every update made in the call.
                database.endTransaction();
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        return true;
    }
}
