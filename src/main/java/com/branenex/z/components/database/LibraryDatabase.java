/*
 * Keeps one process-wide SQLite handle on the shared library database, which holds the bookshelf,
 * categories, users, per-book and per-user key/value extras, interaction counters and browsing
 * history. getInstance hands out the cached instance and builds a new one whenever the old handle
 * is missing or closed. The constructor first copies a database file from an older location when
 * the current one does not exist, then opens it. createTables writes the schema at version 2, and
 * onUpgrade adds the two columns a version-1 file lacks.
 */
package com.branenex.z.components.database;

import android.content.Context;

import com.branenex.z.core.AppContext;
import com.branenex.z.core.database.BaseDatabase;
import com.branenex.z.core.file.FileUtils;
import com.branenex.core.info.StoragePaths;
import com.branenex.z.core.log.Logger;

import java.io.File;

public class LibraryDatabase extends BaseDatabase {
    /**
     * Shared instance; within this class only getInstance assigns it, under the class lock.
     */
    static LibraryDatabase instance;

    @Override
    protected void onCreate() {
        createTables();
    }

    private LibraryDatabase() {
        if (this.database == null || !this.database.isOpen()) {
            Context application = AppContext.getApplication();
            try {
                File file = new File(StoragePaths.getOldDatabasePath());
                // The target is the app's private database path for the name "DoubleStar"; its
                // parent folder is created if missing so the copy and the open have somewhere to
                // write.
                File databasePath = application.getDatabasePath("DoubleStar");
                String parent = databasePath.getParent();
                File databaseDir = new File(parent);
                if (!databaseDir.exists()) {
                    databaseDir.mkdirs();
                }
                // Copy the database from its old location on first use
                if (!databasePath.exists() && file.exists()) {
                    // The copy happens only while the new path is empty, so later launches never
                    // overwrite it from the old file.
                    FileUtils.copyFile(file, databasePath, true);
                }
                open(databasePath);
            } catch (Exception e) {
                // A failure is logged and leaves the handle missing or unopened, so the next
                // getInstance call sees that and constructs again.
                Logger.logException(e);
            }
        }
    }

    @Override
    protected void onUpgrade() {
        // Runs outside a try, so a failing ALTER propagates to the caller and the version stays
        // below 2 even if the first column was added.
        if (this.database != null && this.database.getVersion() < 2) {
            this.database.execSQL("ALTER TABLE book ADD column IsLimit integer");
            this.database.execSQL("ALTER TABLE book ADD column Price text");
            this.database.setVersion(2);
        }
    }

    @Override
    protected void createTables() {
        if (this.database != null) {
            try {
                // Everything runs in one transaction; an exception is logged and the transaction
                // ends unmarked, so none of the schema is kept.
                this.database.beginTransaction();
                // The book table already includes IsLimit and Price, which is why a new file is
                // stamped 2 and skips onUpgrade's column additions.
                this.database.execSQL("create table if not exists book (BookId  integer primary key autoincrement,QDBookId integer, BookName text, Cover text, FilePath text, Position integer,Position2 integer, Type text,FileSize integer,LastReadTime integer,ReadPercent float,CategoryId integer,Author text,QDUserId integer,BookStatus text,Status integer,LastChapterId integer,LastChapterName text,LastChapterTime integer,AutoBuyNextChapter integer,AutoBuyNextChapterSet integer,Position3 integer,IsGeneratedChapter integer,UnReadChapter integer,IsLimit integer,Price text,HasNew integer,StartScrollY integer,SortTime integer,AddSource integer,IsTop integer,OpTime integer);");
                // The unique index allows at most one book row per QDBookId and QDUserId pair;
                // SQLite matches the lowercase names case-insensitively.
                this.database.execSQL("create unique index if not exists uk_bookuk1 on book (qdbookid,qduserid);");
                this.database.execSQL("create table if not exists bookmark (Id integer primary key autoincrement,BookId integer,Description text,Position integer,Position2 integer,CreateTime integer,ReadPercent float);");
                this.database.execSQL("create table if not exists category (Id integer primary key autoincrement,Name text,CreateTime integer,ShowOrder integer,QDUserId integer,QDCategoryId integer,Status integer);");
                this.database.execSQL("create table if not exists txtchapter (ChapterId integer primary key autoincrement,BookId integer,Position integer,ChapterName text)");
                this.database.execSQL("create table if not exists user (QDUserId integer primary key,UserToken text,CmfuToken text,SinaToken text,TencentToken text,SinaOverdueTime integer,TencentOverdueTime integer,CategoryName text)");
                this.database.execSQL("create table if not exists userextra(QDUserId integer , Key text ,Value text);");
                this.database.execSQL("CREATE INDEX if not exists book_qduserid_idx ON book(QDUserId ASC,QDBookId ASC);");
                // The composite key gives each book at most one value per Key.
                this.database.execSQL("create table if not exists bookextra(BookId integer, Key text,Value text,constraint Id_BookId primary key (BookId,Key));");
                this.database.execSQL("CREATE INDEX if not exists book_extra_idx ON bookextra(BookId ASC);");
                this.database.execSQL("create table if not exists interaction(QDBookId integer,PL integer,PLEnable integer,TJ integer,TJEnable integer,TJAvailable integer,YP integer,YPEnable integer,YPType text,YPAvailable integer,DS integer,DSEnable integer);");
                this.database.execSQL("create table if not exists browser_history_book (BookId  integer primary key autoincrement,QDBookId integer, BookName text, Author text,BookDescription text,LastReadTime integer);");
                this.database.setVersion(2);
                this.database.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.logException(e);
            } finally {
                this.database.endTransaction();
            }
        }
    }

    public static synchronized LibraryDatabase getInstance() {
        // Synchronized, so concurrent callers share one construction; a handle that is null or
        // closed is replaced rather than returned.
        if (instance == null || instance.database == null || !instance.database.isOpen()) {
            instance = new LibraryDatabase();
        }
        return instance;
    }
}
