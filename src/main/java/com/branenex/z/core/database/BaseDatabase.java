/*
 * Gives subclasses one SQLite connection plus thin pass-throughs for rows, statements and
 * transactions. open must run first, because every other method uses the database field it sets;
 * calling one earlier throws a NullPointerException.
 */
package com.branenex.z.core.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.io.File;

/**
 * A SQLite file opened by its subclass. A new file (version 0) gets onCreate, an existing one
 * onUpgrade; the subclass stamps its own version.
 */
public abstract class BaseDatabase {
    protected SQLiteDatabase database;

    protected void open(File file) throws Exception {
        database = SQLiteDatabase.openOrCreateDatabase(file, null);
        // If the subclass never stamps a version, every later open sees 0 again and runs onCreate
        // each time.
        if (database.getVersion() == 0) {
            onCreate();
        } else {
            onUpgrade();
        }
    }

    protected abstract void onCreate();

    /**
     * open does not call this; the subclass decides when to build its tables.
     */
    protected abstract void createTables();

    protected abstract void onUpgrade();

    /**
     * Returns the new row id, or -1 when the insert fails.
     */
    public long insert(String table, String nullColumnHack, ContentValues values) {
        return database.insert(table, nullColumnHack, values);
    }

    /**
     * On a key conflict the old row is removed and the new one inserted; returns the row id, or -1
     * on error.
     */
    public long replace(String table, String nullColumnHack, ContentValues values) {
        return database.replace(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return database.update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return database.delete(table, whereClause, whereArgs);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        return database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy, String limit) {
        return database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    public SQLiteStatement compileStatement(String sql) {
        return database.compileStatement(sql);
    }

    /**
     * Pair each call with endTransaction in a finally block; endTransaction commits only if
     * setTransactionSuccessful ran in between, otherwise it rolls back.
     */
    public void beginTransaction() {
        database.beginTransaction();
    }

    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public void endTransaction() {
        database.endTransaction();
    }

    public boolean inTransaction() {
        return database.inTransaction();
    }
}
