/*
 * Stores reading bookmarks in a bookmark table. The static methods go to the shared
 * LibraryDatabase, while instance methods use the per-book database that BaseDao opened in the
 * constructor. Saving first tries to update an existing row by MarkID, then by position, and
 * inserts only when neither matches. Deletion through instance methods is soft: State 2 marks a
 * row deleted, and the position lookups and the sorted list skip such rows. Every method except
 * updateBookMark and markAsDeleted catches exceptions, logs them and returns false, an empty or
 * partial list, 0 or -1.
 */
package com.branenex.z.components.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.branenex.z.components.entity.BookMarkItem;
import com.branenex.z.components.entity.LocalBookMarkItem;
import com.branenex.z.core.log.Logger;

import java.util.ArrayList;

public class BookMarkDao extends BaseDao {

    public BookMarkDao(long bookId, long userId) {
        super(bookId, userId);
    }

    /**
     * Removes the row whose id equals item.Id from the shared library database, a hard delete
     * rather than State 2; true only when at least one row went away, false when none matched or
     * the call threw.
     */
    public static boolean deleteBookMark(LocalBookMarkItem item) {
        try {
            int i = LibraryDatabase.getInstance().delete("bookmark", "id = " + item.Id, (String[]) null);
            return i > 0;
        } catch (Exception e) {
            Logger.logException(e);
        }
        return false;
    }

    /**
     * Builds one LocalBookMarkItem per row of this book, newest CreateTime first; on an error it
     * returns whatever rows were read before the failure.
     */
    public static ArrayList<LocalBookMarkItem> queryBookMarks(long bookId) {
        ArrayList<LocalBookMarkItem> bookMarks = new ArrayList<LocalBookMarkItem>();
        Cursor cursor = null;
        try {
            cursor = LibraryDatabase.getInstance().query("bookmark", null, "BookId = " + bookId, null, null, null, "CreateTime desc");
            while (cursor.moveToNext()) {
                LocalBookMarkItem item = null;
                item = new LocalBookMarkItem(cursor);
                bookMarks.add(item);
            }
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bookMarks;
    }

    /**
     * 根据书签ID更新书签，成功返回true，
     */
    private boolean updateByMarkId(BookMarkItem item) {
        // A MarkID of -1 means the item has nothing to match on, so saveBookMark falls through to
        // the position match.
        if (item.MarkID == -1) {
            return false;
        }
        Cursor cursor = null;
        try {
            // Several rows may share a MarkID; with CreateTime ascending the oldest of them is the
            // row that gets updated.
            cursor = database.query("bookmark", null, "MarkID=" + item.MarkID, null, null, null, "CreateTime");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                BookMarkItem updateItem = new BookMarkItem(cursor);
                ContentValues values = item.getContentValues();
                // ID is dropped so the matched row keeps its own key, and State is dropped so an
                // update by MarkID never changes whether the row is marked deleted.
                values.remove("ID");
                values.remove("State");
                database.update("bookmark",
                        values, "ID=" + updateItem.ID, null);
                return true;
            }
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * 根据position查找，如果找到了就更新，并且成功返回true
     */
    private boolean updateByPosition(BookMarkItem item) {
        Cursor cursor = null;
        try {
            // A match needs the same Position, Position2, StartPos and Type on a row not marked
            // deleted; StartPos is compared with the item's StartIndex field.
            cursor = database.query("bookmark", null, "Position=" + item.Position
                    + " and Position2=" + item.Position2 + " and "
                    + "StartPos=" + item.StartIndex + " and "
                    + "Type=" + item.Type + " and State<>2", null, null, null, "CreateTime");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                BookMarkItem updateItem = new BookMarkItem(cursor);
                ContentValues values = item.getContentValues();
                // Unlike the MarkID path only ID is removed, so the item's State is written into
                // the matched row.
                values.remove("ID");
                database.update("bookmark", values, "ID=" + updateItem.ID, null);
                return true;
            }
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    public int countBookMarks() {
        Cursor cursor = null;
        int count = 0;
        try {
            // Counts rows of Type 2 whether or not State marks them deleted; the ORDER BY does not
            // affect the count, and 0 is returned on error.
            cursor = database.query("bookmark", null, "Type == 2", null, null, null, "CreateTime DESC");
            count = cursor.getCount();
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * 保存书签,返回主键,更新已有书签时返回0,-1表示失败
     */
    public long saveBookMark(BookMarkItem item) {
        // Example: a mark whose MarkID already exists returns 0 after updating; a mark with MarkID
        // -1 and no row at the same position falls to the insert and gets the new row id, while -1
        // remains the result if insert reports failure or anything throws.
        long id = -1;
        try {
            if (updateByMarkId(item)) {
                return 0;
            }
            if (updateByPosition(item)) {
                return 0;
            }
            ContentValues values = item.getContentValues();
            // Removing ID keeps the item's own ID value out of the inserted row.
            values.remove("ID");
            id = database.insert("bookmark", null, values);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return id;
    }

    public ArrayList<BookMarkItem> getSortedBookMarks() {
        ArrayList<BookMarkItem> bookMarks = new ArrayList<BookMarkItem>();
        Cursor cursor = null;
        try {
            ArrayList<BookMarkItem> marks = new ArrayList<BookMarkItem>();
            cursor = database.query("bookmark", null, "State <> 2",
                    null, null, null, "CreateTime DESC");
            BookMarkItem item = null;
            while (cursor.moveToNext()) {
                item = new BookMarkItem(cursor);
                marks.add(item);
            }

            // Only the newest Type 1 mark is kept, because marks is ordered newest first and
            // isAdded stops after the first; every Type 2 mark follows in the same order and other
            // types are dropped. Example: [T2 a, T1 b, T1 c, T2 d] becomes [b, a, d].
            boolean isAdded = false;
            for (BookMarkItem mark : marks) {
                if (mark.Type == 1 && !isAdded) {
                    isAdded = true;
                    bookMarks.add(mark);
                }
            }
            for (BookMarkItem mark : marks) {
                if (mark.Type == 2) {
                    bookMarks.add(mark);
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bookMarks;
    }

    public boolean hasBookMark(BookMarkItem item) {
        Cursor cursor = null;
        try {
            // Same match as updateByPosition except StartPos is not compared, so any non-deleted
            // mark of that type on the same position makes this true.
            cursor = database.query("bookmark", null
                    , "Position=" + item.Position + " and "
                            + "Position2=" + item.Position2 + " and "
                            + "Type=" + item.Type
                            + " and State<>2", null, null, null, "CreateTime");
            int count = cursor.getCount();
            if (count > 0) {
                return true;
            }
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Writes all of the item's values except ID into the row with the same ID and returns true
     * when a row changed; this method does not catch, so exceptions reach the caller.
     */
    public boolean updateBookMark(BookMarkItem item) {
        ContentValues values = item.getContentValues();
        values.remove("ID");
        int i = database.update("bookmark", values, "ID = " + item.ID, null);
        return i > 0;
    }

    public boolean markAsDeleted(BookMarkItem mark) {
        // The passed object itself is set to State 2 before the row is rewritten, so the caller's
        // item shows the soft delete even if the update fails.
        mark.State = 2;
        return updateBookMark(mark);
    }
}
