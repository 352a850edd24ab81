/*
 * Maps Book objects to rows of the SQLite BOOK table through greenDAO's AbstractDao. createTable
 * and dropTable manage the schema, the two bindValues overloads copy fields into insert or update
 * statements, and readEntity and readKey rebuild Books and ids from cursor rows. All of them share
 * one fixed column order, id first and read_num last, which the Properties class also records, so
 * a new column has to go at the same position in every one. Inserts with a null id get a generated
 * row id, which updateKeyAfterInsert writes back into the Book.
 */
package com.mivavel.ebook.mvp.model.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * Key type is Long, matching Book.id; the base AbstractDao calls bindValues for writes and
 * readEntity or readKey for cursor rows.
 */
public class BookDao extends AbstractDao<Book, Long> {
    /**
     * The same name is also written directly into the SQL of createTable and dropTable, so all
     * three must change together.
     */
    public static final String TABLENAME = "BOOK";

    /**
     * Passes no session to the base class, only the config.
     */
    public BookDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    /**
     * Passes the session through to AbstractDao along with the config.
     */
    public BookDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Runs one CREATE TABLE; with ifNotExists true the statement gains IF NOT EXISTS, so calling
     * it on an existing table does nothing instead of failing.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // Column order here must match the bind indexes (position plus one) and cursor offsets
        // used below: _id is column 0, BOOK_ID 1, READ_NUM 22. Every int and boolean field maps to
        // INTEGER NOT NULL, while the string columns other than BOOK_ID allow NULL.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"BOOK\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +       // 0: id
                "\"BOOK_ID\" TEXT NOT NULL UNIQUE ," +
                "\"TITLE\" TEXT," +
                "\"COVER_IMG\" TEXT," +
                "\"DESC\" TEXT," +
                "\"CATE_ID\" TEXT," +
                "\"CATE_NAME\" TEXT," +
                "\"AUTHOR\" TEXT," +
                "\"WORDS_COUNT\" TEXT," +
                "\"START_CHARGE_CHAPTER\" INTEGER NOT NULL ," +
                "\"PRICE\" TEXT," +
                "\"LIMIT_FREE\" INTEGER NOT NULL ," +
                "\"BILL_PATTERN\" TEXT," +
                "\"STATUS\" INTEGER NOT NULL ," +
                "\"CLICK_NUM\" TEXT," +
                "\"COMPLETE_STATUS\" INTEGER NOT NULL ," +
                "\"KEYWORDS\" TEXT," +
                "\"UPPER_DATE\" TEXT," +
                "\"UPDATE_DATE\" TEXT," +
                "\"DISCLAIMER\" TEXT," +
                "\"IS_CHECK\" INTEGER NOT NULL ," +
                "\"IS_OFFLINE\" INTEGER NOT NULL ," +
                "\"READ_NUM\" TEXT);"); // 22: read_num
    }

    /**
     * With ifExists false, dropping a missing table makes execSQL fail; true adds IF EXISTS.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK\"";
        db.execSQL(sql);
    }

    /**
     * Android statement variant: the bind index is column position plus one, so title (column 2)
     * goes to index 3. Null strings are skipped and stay NULL after clearBindings; ints and
     * booleans are always bound.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Book entity) {
        // The statement can be reused across entities, so clearing first stops a null field from
        // keeping the previous entity's value.
        stmt.clearBindings();

        // A null id leaves index 1 as NULL, so the AUTOINCREMENT key assigns a new row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound without a null check, unlike the other strings; Android's
        // SQLiteStatement.bindString rejects null, so book_id must be set before any insert or
        // update.
        stmt.bindString(2, entity.getBook_id());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String cover_img = entity.getCover_img();
        if (cover_img != null) {
            stmt.bindString(4, cover_img);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(5, desc);
        }
 
        String cate_id = entity.getCate_id();
        if (cate_id != null) {
            stmt.bindString(6, cate_id);
        }
 
        String cate_name = entity.getCate_name();
        if (cate_name != null) {
            stmt.bindString(7, cate_name);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(8, author);
        }
 
        String words_count = entity.getWords_count();
        if (words_count != null) {
            stmt.bindString(9, words_count);
        }
        // Primitive ints are bound unconditionally, matching their NOT NULL columns.
        stmt.bindLong(10, entity.getStart_charge_chapter());
 
        String price = entity.getPrice();
        if (price != null) {
            stmt.bindString(11, price);
        }
        stmt.bindLong(12, entity.getLimit_free());
 
        String bill_pattern = entity.getBill_pattern();
        if (bill_pattern != null) {
            stmt.bindString(13, bill_pattern);
        }
        stmt.bindLong(14, entity.getStatus());
 
        String click_num = entity.getClick_num();
        if (click_num != null) {
            stmt.bindString(15, click_num);
        }
        stmt.bindLong(16, entity.getComplete_status());
 
        String keywords = entity.getKeywords();
        if (keywords != null) {
            stmt.bindString(17, keywords);
        }
 
        String upper_date = entity.getUpper_date();
        if (upper_date != null) {
            stmt.bindString(18, upper_date);
        }
 
        String update_date = entity.getUpdate_date();
        if (update_date != null) {
            stmt.bindString(19, update_date);
        }
 
        String disclaimer = entity.getDisclaimer();
        if (disclaimer != null) {
            stmt.bindString(20, disclaimer);
        }
        // Booleans are stored as 1 for true and 0 for false; readEntity turns any non-zero value
        // back into true.
        stmt.bindLong(21, entity.getIsCheck() ? 1l : 0l);
        stmt.bindLong(22, entity.getIsOffline() ? 1l : 0l);
 
        String read_num = entity.getRead_num();
        if (read_num != null) {
            stmt.bindString(23, read_num);
        }
    }

    /**
     * Same bindings through greenDAO's DatabaseStatement wrapper; any change to one overload has
     * to be copied to the other.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Book entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getBook_id());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String cover_img = entity.getCover_img();
        if (cover_img != null) {
            stmt.bindString(4, cover_img);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(5, desc);
        }
 
        String cate_id = entity.getCate_id();
        if (cate_id != null) {
            stmt.bindString(6, cate_id);
        }
 
        String cate_name = entity.getCate_name();
        if (cate_name != null) {
            stmt.bindString(7, cate_name);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(8, author);
        }
 
        String words_count = entity.getWords_count();
        if (words_count != null) {
            stmt.bindString(9, words_count);
        }
        stmt.bindLong(10, entity.getStart_charge_chapter());
 
        String price = entity.getPrice();
        if (price != null) {
            stmt.bindString(11, price);
        }
        stmt.bindLong(12, entity.getLimit_free());
 
        String bill_pattern = entity.getBill_pattern();
        if (bill_pattern != null) {
            stmt.bindString(13, bill_pattern);
        }
        stmt.bindLong(14, entity.getStatus());
 
        String click_num = entity.getClick_num();
        if (click_num != null) {
            stmt.bindString(15, click_num);
        }
        stmt.bindLong(16, entity.getComplete_status());
 
        String keywords = entity.getKeywords();
        if (keywords != null) {
            stmt.bindString(17, keywords);
        }
 
        String upper_date = entity.getUpper_date();
        if (upper_date != null) {
            stmt.bindString(18, upper_date);
        }
 
        String update_date = entity.getUpdate_date();
        if (update_date != null) {
            stmt.bindString(19, update_date);
        }
 
        String disclaimer = entity.getDisclaimer();
        if (disclaimer != null) {
            stmt.bindString(20, disclaimer);
        }
        stmt.bindLong(21, entity.getIsCheck() ? 1l : 0l);
        stmt.bindLong(22, entity.getIsOffline() ? 1l : 0l);
 
        String read_num = entity.getRead_num();
        if (read_num != null) {
            stmt.bindString(23, read_num);
        }
    }

    /**
     * Returns null both for a null entity and for an entity that has not been inserted yet.
     */
    @Override
    public Long getKey(Book entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * True once an id is set, by the caller or by updateKeyAfterInsert; unlike getKey it
     * dereferences the entity, so a null entity throws NullPointerException.
     */
    @Override
    public boolean hasKey(Book entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Builds a new Book from the row starting at cursor column offset, passing values in
     * constructor order: with offset 0 title is column 2, and with offset 5 title is column 7.
     * Nullable strings and the id become null on SQL NULL, but book_id is read without that check.
     */
    @Override
    public Book readEntity(Cursor cursor, int offset) {
        // Ints are read with getInt and flags with getShort compared to 0, so a stored 1 gives
        // true and 0 gives false.
        Book entity = new Book( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // book_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // cover_img
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // desc
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // cate_id
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // cate_name
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // author
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // words_count
            cursor.getInt(offset + 9), // start_charge_chapter
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // price
            cursor.getInt(offset + 11), // limit_free
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // bill_pattern
            cursor.getInt(offset + 13), // status
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // click_num
            cursor.getInt(offset + 15), // complete_status
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // keywords
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // upper_date
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // update_date
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // disclaimer
            cursor.getShort(offset + 20) != 0, // IS_CHECK
            cursor.getShort(offset + 21) != 0, // IS_OFFLINE
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22) // read_num
        );
        return entity;
    }

    /**
     * Refills an existing Book in place with the same column mapping as the constructor path; the
     * two readEntity methods must change together.
     */
    @Override
    public void readEntity(Cursor cursor, Book entity, int offset) {
        // Overwrites the id too, so the entity takes on the key of the row it was read from.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBook_id(cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCover_img(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDesc(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCate_id(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCate_name(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAuthor(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setWords_count(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setStart_charge_chapter(cursor.getInt(offset + 9));
        entity.setPrice(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLimit_free(cursor.getInt(offset + 11));
        entity.setBill_pattern(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setStatus(cursor.getInt(offset + 13));
        entity.setClick_num(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setComplete_status(cursor.getInt(offset + 15));
        entity.setKeywords(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setUpper_date(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setUpdate_date(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setDisclaimer(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        // Uses setIsCheck and setIsOffline, which write the same fields as setCheck and
        // setOffline.
        entity.setIsCheck(cursor.getShort(offset + 20) != 0);
        entity.setIsOffline(cursor.getShort(offset + 21) != 0);
        entity.setRead_num(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
    }

    /**
     * Reads only the key column at offset, giving null when it is SQL NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * After an insert, stores the row id SQLite assigned into the entity: rowId 42 makes getId
     * return 42 and hasKey true, so later updates and deletes target that row.
     */
    @Override
    protected final Long updateKeyAfterInsert(Book entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Property metadata for queries: each ordinal equals the column position in createTable and
     * the cursor offset in readEntity, so Title, ordinal 2, reads from offset + 2 and binds to
     * index 3. Only Id is flagged as primary key, and it maps to the _id column.
     */
    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Book_id = new Property(1, String.class, "book_id", false, "BOOK_ID");
        public static final Property Title = new Property(2, String.class, "title", false, "TITLE");
        public static final Property Cover_img = new Property(3, String.class, "cover_img", false, "COVER_IMG");
        public static final Property Desc = new Property(4, String.class, "desc", false, "DESC");
        public static final Property Cate_id = new Property(5, String.class, "cate_id", false, "CATE_ID");
        public static final Property Cate_name = new Property(6, String.class, "cate_name", false, "CATE_NAME");
        public static final Property Author = new Property(7, String.class, "author", false, "AUTHOR");
        public static final Property Words_count = new Property(8, String.class, "words_count", false, "WORDS_COUNT");
        public static final Property Start_charge_chapter = new Property(9, int.class, "start_charge_chapter", false, "START_CHARGE_CHAPTER");
        public static final Property Price = new Property(10, String.class, "price", false, "PRICE");
        public static final Property Limit_free = new Property(11, int.class, "limit_free", false, "LIMIT_FREE");
        public static final Property Bill_pattern = new Property(12, String.class, "bill_pattern", false, "BILL_PATTERN");
        public static final Property Status = new Property(13, int.class, "status", false, "STATUS");
        public static final Property Click_num = new Property(14, String.class, "click_num", false, "CLICK_NUM");
        public static final Property Complete_status = new Property(15, int.class, "complete_status", false, "COMPLETE_STATUS");
        public static final Property Keywords = new Property(16, String.class, "keywords", false, "KEYWORDS");
        public static final Property Upper_date = new Property(17, String.class, "upper_date", false, "UPPER_DATE");
        public static final Property Update_date = new Property(18, String.class, "update_date", false, "UPDATE_DATE");
        public static final Property Disclaimer = new Property(19, String.class, "disclaimer", false, "DISCLAIMER");
        /**
         * Typed as boolean here even though IS_CHECK stores it as INTEGER 0 or 1.
         */
        public static final Property IsCheck = new Property(20, boolean.class, "isCheck", false, "IS_CHECK");
        public static final Property IsOffline = new Property(21, boolean.class, "isOffline", false, "IS_OFFLINE");
        public static final Property Read_num = new Property(22, String.class, "read_num", false, "READ_NUM");
    }

}
