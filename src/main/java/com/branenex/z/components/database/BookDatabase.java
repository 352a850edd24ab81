/*
 * Gives each pair of book id and user id one cached SQLite handle on its own file, holding that
 * book's chapters, volumes and bookmarks. open() is the way in: it reuses the cached instance
 * unless its connection is closed or its file has vanished, and in those cases it builds a fresh
 * instance and replaces the cache entry. The constructor moves a file from the older flat layout
 * into the per-user folder before opening it. createTables writes the schema at version 12 for a
 * new file, while onUpgrade brings older files up to 12 step by step.
 */
package com.branenex.z.components.database;

import com.branenex.z.core.database.BaseDatabase;
import com.branenex.core.info.StoragePaths;
import com.branenex.z.core.log.Logger;

import java.io.File;
import java.util.HashMap;

public class BookDatabase extends BaseDatabase {
    /**
     * Cache of instances keyed by "bookId_userId"; within this class it is only read and written
     * inside the synchronized block in open().
     */
    private static HashMap<String, BookDatabase> instances = new HashMap<>();
    /**
     * Absolute path of this instance's file, kept so fileExists() can check whether the file was
     * removed after opening.
     */
    private String path;

    public static BookDatabase open(long bookId, long userId) throws Exception {
        BookDatabase bookDatabase;
        // Locking the map makes lookup, replacement and insertion one step, so two threads asking
        // for the same book and user get the same instance. Example: bookId 42 and userId 7 give
        // the key "42_7".
        synchronized (instances) {
            bookDatabase = instances.get(String.valueOf(bookId) + "_" + String.valueOf(userId));
            if (bookDatabase == null) {
                bookDatabase = new BookDatabase(bookId, userId);
                instances.put(String.valueOf(bookId) + "_" + String.valueOf(userId), bookDatabase);
            }
            // A cached instance whose connection was closed elsewhere is discarded and replaced
            // with a freshly opened one under the same key.
            if (!bookDatabase.database.isOpen()) {
                bookDatabase = new BookDatabase(bookId, userId);
                try {
                    instances.put(String.valueOf(bookId) + "_" + String.valueOf(userId), bookDatabase);
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
            // If the file was deleted while the handle stayed open, the stale handle is closed and
            // a new instance is opened at the same path.
            if (!bookDatabase.fileExists()) {
                bookDatabase.database.close();
                bookDatabase = new BookDatabase(bookId, userId);
                try {
                    instances.put(String.valueOf(bookId) + "_" + String.valueOf(userId), bookDatabase);
                } catch (Exception e2) {
                    Logger.logException(e2);
                }
            }
        }
        return bookDatabase;
    }

    private BookDatabase(long bookId, long userId) throws Exception {
        // The user folder is the book directory string with the user id appended directly, and it
        // is created if absent; for userId 7 and bookId 42 the file is that folder plus "/42.qd".
        File file = new File(StoragePaths.getBookDir() + userId);
        if (!file.exists()) {
            file.mkdirs();
        }
        String str = file.getAbsolutePath() + "/" + bookId + ".qd";
        file = new File(str);
        // Move a database file from the old flat location into the per-user folder
        if (!file.exists()) {
            // The flat-layout file for the same book id is renamed into place only when the
            // per-user file is missing; the rename result is not checked, so on failure the old
            // file stays where it was.
            File oldFile = new File(StoragePaths.getBookDir() + bookId + ".qd");
            if (oldFile.exists()) {
                oldFile.renameTo(file);
            }
        }
        file = new File(str);
        this.path = str;
        open(file);
    }

    private boolean fileExists() {
        return new File(this.path).exists();
    }

    @Override
    protected void onCreate() {
        createTables();
    }

    @Override
    protected void createTables() {
        try {
            // The three create statements and the version stamp run in one transaction; if any
            // throws, the exception is logged and the transaction ends without being marked
            // successful, so none of it is kept.
            this.database.beginTransaction();
            this.database.execSQL("create table if not exists chapter (ChapterId integer primary key, ChapterName text, IsVip integer,IsDownloaded integer,Price integer,UpdateTime integer,WordsCount integer,VolumeCode text,ExpiredTime integer,ShowOrder integer,Paid integer);");
            this.database.execSQL("create table if not exists volume (VolumeCode text primary key, VolumeName text);");
            this.database.execSQL("create table if not exists bookmark (ID integer primary key autoincrement,MarkID integer,Description text, Position integer, Position2 integer, CreateTime integer, Area text, State integer,Type integer,ChapterName text,ChapterId integer,StartPos integer,EndPos integer,MarkLineColor text,MarkSelectedContent text);");
            // A new file is stamped 12 directly because its tables already carry every column the
            // upgrade steps add, so onUpgrade returns without doing anything.
            this.database.setVersion(12);
            this.database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    protected void onUpgrade() {
        if (this.database != null) {
            int version = this.database.getVersion();
            // Steps are cumulative: each block applies to every version at or below its threshold,
            // so a version-9 file gets MarkSelectedContent, then ShowOrder, then Paid, and is then
            // stamped 12.
            if (version != 12) {
                // Each step has its own try, so a failing statement is logged and the later steps
                // still run.
                if (version <= 7) {
                    try {
                        this.database.execSQL("create table if not exists bookmark (ID integer primary key autoincrement,MarkID integer,Description text, Position integer, Position2 integer, CreateTime integer, Area text, State integer,Type integer,ChapterName text,ChapterId integer,StartPos integer,EndPos integer,MarkLineColor text,MarkSelectedContent text);");
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
                if (version <= 8) {
                    // The four columns share one try, so an exception on any of them skips the
                    // remaining ones in this block.
                    try {
                        this.database.execSQL("ALTER TABLE bookmark ADD COLUMN ChapterId integer");
                        this.database.execSQL("ALTER TABLE bookmark ADD COLUMN StartPos integer");
                        this.database.execSQL("ALTER TABLE bookmark ADD COLUMN EndPos integer");
                        this.database.execSQL("ALTER TABLE bookmark ADD COLUMN MarkLineColor text");
                    } catch (Exception e2) {
                        Logger.logException(e2);
                    }
                }
                if (version <= 9) {
                    try {
                        this.database.execSQL("ALTER TABLE bookmark ADD COLUMN MarkSelectedContent text");
                    } catch (Exception e3) {
                        Logger.logException(e3);
                    }
                }
                if (version <= 10) {
                    try {
                        this.database.execSQL("ALTER TABLE chapter ADD COLUMN ShowOrder integer");
                    } catch (Exception e4) {
                        Logger.logException(e4);
                    }
                }
                // Version 11 reaches only this step.
                if (version < 12) {
                    try {
                        this.database.execSQL("ALTER TABLE chapter ADD COLUMN Paid integer");
                    } catch (Exception e5) {
                        Logger.logException(e5);
                    }
                }
                if (version != 12) {
                    try {
                        // The file is stamped 12 even when a step above failed, so onUpgrade will
                        // not run those steps again, because it does nothing at version 12.
                        this.database.setVersion(12);
                    } catch (Exception e6) {
                        Logger.logException(e6);
                    }
                }
            }
        }
    }
}
