/*
 * Static helpers over the shared LibraryDatabase for the book table, a key-value bookextra table
 * and a paged bookshelf query. Book rows are addressed either by bookid or by qdbookid together
 * with the current user from ReaderPreferences. Errors are logged and turned into false, null or
 * an empty list, except in insertBook and saveBookExtra, which do not catch.
 */
package com.branenex.z.components.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.branenex.z.components.entity.BookItem;
import com.branenex.z.components.preferences.ReaderPreferences;
import com.branenex.z.core.log.Logger;

import java.util.ArrayList;

public class BookStore {
    public static boolean insertBook(BookItem item) {
        ContentValues contentValues = item.getContentValues();
        // BookId is left out of the insert; on success the returned row id is copied back into
        // item.BookId so the caller's object carries it afterwards.
        contentValues.remove("BookId");
        long id = LibraryDatabase.getInstance().insert("book", null, contentValues);
        // SQLiteDatabase.insert returns -1 on failure, so any non-negative row id counts as
        // success.
        if (id >= 0) {
            item.BookId = id;
            return true;
        } else {
            return false;
        }
    }

    public static boolean updateBookById(long bookId, ContentValues contentValues) {
        try {
            // Returns true whenever update does not throw, including when no book has that id.
            LibraryDatabase.getInstance().update("book", contentValues, "bookid = " + bookId, null);
            return true;
        } catch (Exception e) {
            Logger.logException(e);
            return false;
        }
    }

    public static boolean updateBookForUser(long bookId, ContentValues values) {
        try {
            LibraryDatabase.getInstance().update("book", values,
                    "qdbookid = " + bookId + " and qduserid=" + ReaderPreferences.getInstance().getUserId(), null);
            return true;
        } catch (Exception e) {
            Logger.logException(e);
            return false;
        }
    }

    public static String getBookExtra(long bookid, String key) {
        Cursor cursor = null;
        try {
            // The key is passed as a bound argument; the first matching row's Value is returned
            // from inside the loop, and null means no row, a stored null or an error.
            cursor = LibraryDatabase.getInstance().query("bookextra", null, "BookId=" + bookid + " and Key=?", new String[]{key}, null, null, null);
            while (cursor.moveToNext()) {
                return cursor.getString(cursor.getColumnIndex("Value"));
            }
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static boolean saveBookExtra(long bookid, String key, String value) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("BookId", bookid);
        contentValues.put("Key", key);
        contentValues.put("Value", value);
        // replace inserts the row, or replaces an existing one that conflicts on a unique
        // constraint; it returns the row id or -1 on error, and only ids above 0 count as saved.
        long id = LibraryDatabase.getInstance().replace("bookextra", null, contentValues);
        return id > 0;
    }

    public static ArrayList<BookItem> queryBookShelf(long userId, int categorId, int page, int count, boolean forEdit) {
        ArrayList<BookItem> bookItems = new ArrayList<BookItem>();
        Cursor cursor = null;
        try {
            // The LIMIT text is offset,count, so page 2 with count 20 gives "40,20", rows 41 to
            // 60.
            String fetch = page * count + "," + count;
            long s = System.currentTimeMillis();
            String canReadDeleted;
            if (forEdit){
                canReadDeleted = "";
            }else{
                // The trailing "and" joins this filter to the conditions built below; in edit mode
                // the prefix is empty, so rows with Status -2 or lower are included too.
                canReadDeleted = "Status > -2 and";
            }
            // -1 selects every category except -100, newest OpTime first; any other value selects
            // that one category, with no ORDER BY.
            if (categorId == -1) {
                //没有分组;
                cursor = LibraryDatabase.getInstance().query("book", null, canReadDeleted
                        + " QDUserId=" + userId + " and CategoryId <> -100", null, null, null, "OpTime desc", fetch);
            } else {
                cursor = LibraryDatabase.getInstance().query("book", null,
                        canReadDeleted + " CategoryId=" + categorId + " and QDUserId=" + userId, null, null, null, null, fetch);
            }
            // The two debug lines log how long the query and the row conversion took, in
            // milliseconds.
            long e = System.currentTimeMillis();
            Logger.debug("query:" + (e - s));
            s = System.currentTimeMillis();
            // Column names are read once and passed to each BookItem constructor.
            String[] names = cursor.getColumnNames();
            while (cursor.moveToNext()) {
                BookItem item = new BookItem(cursor, names);
                bookItems.add(item);
            }
            e = System.currentTimeMillis();
            Logger.debug("add:" + (e - s));
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bookItems;
    }
}
