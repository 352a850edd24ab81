/*
 * Keeps an in-memory copy of the current user's bookshelf and changes it. The shelf is loaded from
 * BookStore once, when the singleton is first created, and indexed by both QDBookId and BookId so
 * lookups skip the database. Writes keyed by QDBookId go through BookStore.updateBookForUser, and
 * writes keyed by the local BookId go through updateBookById. Some writers (updateStatus,
 * setAutoBuyNextChapter) change the cached item only after the store reports success. Others
 * (updateUnreadChapter, updateLastReadTime, updateReadPosition) set the cached fields first and
 * then write.
 */
package com.branenex.app.components.book;

import android.content.ContentValues;
import android.support.v4.util.LongSparseArray;

import com.branenex.z.components.database.BookStore;
import com.branenex.z.components.entity.BookItem;
import com.branenex.z.components.preferences.ReaderPreferences;
import com.branenex.z.core.log.Logger;
import com.branenex.z.core.util.DateFormats;

import java.util.ArrayList;

public class BookItemManager {
    /**
     * Created lazily by getInstance and never replaced, so the cache lives for the rest of the
     * process.
     */
    private static BookItemManager instance;
    /**
     * The list and both maps hold the same BookItem objects, so a field changed through one lookup
     * is seen through the other two.
     */
    private ArrayList<BookItem> books = new ArrayList<BookItem>();
    private LongSparseArray<BookItem> booksByQdId = new LongSparseArray<BookItem>();
    private LongSparseArray<BookItem> booksByBookId = new LongSparseArray<BookItem>();

    /**
     * Synchronized on the class, so concurrent first calls create only one instance; the first
     * call also pays for the database read in the constructor.
     */
    public synchronized static BookItemManager getInstance() {
        if (instance == null) {
            instance = new BookItemManager();
        }
        return instance;
    }

    private BookItemManager() {
        reload();
    }

    /**
     * Builds fresh maps instead of clearing the old ones. If two rows share a QDBookId, the later
     * row wins in booksByQdId while the list keeps both. Only the constructor calls it.
     */
    private synchronized void reload() {
        ReaderPreferences mReaderPreferences = ReaderPreferences.getInstance();

        books = BookStore.queryBookShelf(mReaderPreferences.getUserId(), -1, 0, 10000, true);
        booksByQdId = new LongSparseArray<BookItem>();
        booksByBookId = new LongSparseArray<BookItem>();
        for (int i = 0; i < books.size(); i++) {
            BookItem item = books.get(i);
            booksByQdId.put(item.QDBookId, item);
            booksByBookId.put(item.BookId, item);
        }
    }

    /**
     * Writes Status and the current time for the row keyed by QDBookId, and mirrors them into the
     * cached item only when the store returns true. It still returns true when the book is not
     * cached. Exceptions are logged and turn into false.
     */
    private boolean updateStatus(long qdBookId, int status) {
        try {
            ContentValues values = new ContentValues();
            values.put("Status", status);
            values.put("OpTime", System.currentTimeMillis());
            if (BookStore.updateBookForUser(qdBookId, values) == true) {
                BookItem item = booksByQdId.get(qdBookId);
                if (item != null) {
                    item.Status = status;
                    item.OpTime = System.currentTimeMillis();
                }
                return true;
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return false;
    }

    /**
     * Returns false without touching the store when a nonzero QDBookId is already cached. A
     * QDBookId of 0 skips that check, so several such items can be inserted; each one lands in the
     * list but overwrites key 0 in booksByQdId.
     */
    private boolean addBook(BookItem item) {
        try {

            if (item.QDBookId != 0 && booksByQdId.indexOfKey(item.QDBookId) > -1) {
                return false;
            }

            if (BookStore.insertBook(item) == true) {
                books.add(item);
                booksByBookId.put(item.BookId, item);
                booksByQdId.put(item.QDBookId, item);
                return true;
            }

        } catch (Exception e) {
            Logger.logException(e);
        }
        return false;

    }

    /**
     * Same as the three-argument form with pushToServer set to true.
     */
    public int putBook(BookItem item, boolean isOffLine) {
        return putBook(item, isOffLine, true);
    }

    /**
     * Same as the four-argument form with runCallBack set to true.
     */
    public int putBook(BookItem item, boolean isOffLine, boolean pushToServer) {
        return putBook(item, isOffLine, pushToServer, true);
    }

    /**
     * Returns 0 when the book is added or is already on the shelf, -89901 when the shelf is full
     * and -89904 when addBook fails. Once past the limit check, the caller's item has its Status,
     * AddSource and OpTime overwritten, even if it is never inserted.
     */
    public int putBook(BookItem item, boolean isOffLine, boolean pushToServer, boolean runCallBack) {


        // Counts the cached list: with 4000 books already present, the next one is refused before
        // the item is modified.
        if (books != null && books.size() >= 4000) { // book max limit
            return -89901;
        }

        if (isOffLine) { // book offline flag
            item.Status = -4;
        } else {
            item.Status = -1;
        }

        item.AddSource = -1;
        item.OpTime = System.currentTimeMillis();

        // Only positive ids reach this branch. Re-adding online sets the cached and stored Status
        // to -1 and saves IsOffline under the incoming item's BookId. Re-adding offline leaves the
        // existing entry untouched.
        if (item.QDBookId > 0 && booksByQdId.get(item.QDBookId) != null) {
            // book is already on the shelf
            BookItem bItem = booksByQdId.get(item.QDBookId);
            if (bItem != null) {
                if (!isOffLine) {
                    bItem.Status = -1;
                    updateStatus(item.QDBookId, bItem.Status);
                    setBookProperty(item.BookId, "IsOffline", item.getOffline() + "");
                    return 0;
                } else {
                    return 0;
                }
            }
        }
        // db error
        if (!addBook(item)) return -89904;

        return 0;
    }

    @Deprecated
    public BookItem getBookByBookId(long bookId) {
        // Looks up by the local BookId; null when that book is not in the cache.
        return booksByBookId == null ? null : booksByBookId.get(bookId);
    }

    /**
     * Reads the extra value from the store on every call; the cache is not consulted.
     */
    public String getBookString(long bookId, String key) {
        return BookStore.getBookExtra(bookId, key);
    }





    /**
     * Queries the store directly with the caller's page size and does not refresh the cached
     * shelf.
     */
    public ArrayList<BookItem> loadBooks(int pageSize) {
        return BookStore.queryBookShelf(ReaderPreferences.getInstance().getUserId(), -1, 0, pageSize, true);
    }

    /**
     * The bookId argument is looked up as a QDBookId, while the row is then written by the cached
     * item's BookId. Returns false when the book is not cached.
     */
    public boolean updateUnreadChapter(long bookId, int unreadChapter) {
        BookItem item = getBookByQdId(bookId);
        if (item == null) return false;
        item.UnReadChapter = unreadChapter;
        ContentValues values = new ContentValues();
        values.put("UnReadChapter", unreadChapter);
        return BookStore.updateBookById(item.BookId, values);
    }

    /**
     * When the book is not cached nothing is written and the result is still true. SortTime and
     * OpTime both take the read time.
     */
    public boolean updateLastReadTime(long bookId, long lastreadTime) {
        BookItem item = getBookByBookId(bookId);
        if (item != null) {
            item.LastReadTime = lastreadTime;
            item.SortTime = item.LastReadTime;
            ContentValues values = new ContentValues();
            values.put("LastReadTime", item.LastReadTime);
            values.put("SortTime", item.SortTime);
            values.put("OpTime", item.SortTime);
            if (!BookStore.updateBookById(bookId, values)) {
                return false;
            }
        }
        return true;
    }

    /**
     * StartScrollY is always set on the cached item, but it is stored only when saveScrollPos is
     * true. OpTime is taken twice, so the cached and stored values can differ slightly.
     */
    public boolean updateReadPosition(long bookId, long position, long position2, long position3, float readPercent, int unreadChapter, String offlineChapterId, int startScrollY, boolean saveScrollPos) {

        BookItem item = getBookByBookId(bookId);
        if (item == null) return false;
        item.Position = position;
        item.Position2 = position2;
        item.Position3 = position3;
        item.StartScrollY = startScrollY;

        item.ReadPercent = readPercent;
        item.UnReadChapter = unreadChapter;
        item.OpTime = System.currentTimeMillis();

        ContentValues values = new ContentValues();
        values.put("Position", position);
        values.put("Position2", position2);
        values.put("Position3", position3);
        if (saveScrollPos) {
            values.put("StartScrollY", item.StartScrollY);
        }

        values.put("ReadPercent", readPercent);
        values.put("UnReadChapter", unreadChapter);
        values.put("OpTime", System.currentTimeMillis());

        return BookStore.updateBookById(bookId, values);
    }

    /**
     * Saved as a per-book extra in the store; no cached field changes.
     */
    public boolean setBookProperty(long bookId, String key, String val) {
        return BookStore.saveBookExtra(bookId, key, val);
    }

    /**
     * AutoBuyNextChapterSet becomes 1 when turning the option on and 2 when turning it off. bookId
     * is treated as a QDBookId for both the store and the cache.
     */
    public boolean setAutoBuyNextChapter(long bookId, boolean isSet) {
        try {

            ContentValues values = new ContentValues();
            values.put("AutoBuyNextChapter", isSet ? 1 : 0);
            values.put("AutoBuyNextChapterSet", (isSet ? 1 : 2));
            values.put("OpTime", System.currentTimeMillis());
            if (BookStore.updateBookForUser(bookId, values)) {
                BookItem item = booksByQdId.get(bookId);
                if (item != null) {
                    item.AutoBuyNextChapter = isSet;
                    item.AutoBuyNextChapterSet = isSet ? 1 : 2;
                    item.OpTime = System.currentTimeMillis();
                }
                return true;
            }
            return false;

        } catch (Exception e) {
            Logger.logException(e);
        }
        return false;
    }

    /**
     * Copies into the cached item only the fields that differ and writes only those columns by
     * QDBookId. Strings are compared with DateFormats.isEqual; Status and IsLimit are compared
     * with !=.
     */
    public boolean updateBook(BookItem item) {
        BookItem bookitem = getBookByQdId(item.QDBookId);
        if (bookitem == null) return false;

        ContentValues values = new ContentValues();
        if (!DateFormats.isEqual(bookitem.BookName, item.BookName)) {
            bookitem.BookName = item.BookName;
            values.put("BookName", bookitem.BookName);
        }

        if (!DateFormats.isEqual(bookitem.Author, item.Author)) {
            bookitem.Author = item.Author;
            values.put("Author", bookitem.Author);
        }

        if (!DateFormats.isEqual(bookitem.BookStatus, item.BookStatus)) {
            bookitem.BookStatus = item.BookStatus;
            values.put("BookStatus", bookitem.BookStatus);
        }

        if (bookitem.Status != item.Status) {
            bookitem.Status = item.Status;
            values.put("Status", bookitem.Status);
        }

        if (bookitem.IsLimit != item.IsLimit) {
            bookitem.IsLimit = item.IsLimit;
            values.put("IsLimit", bookitem.IsLimit);
        }


        if (!DateFormats.isEqual(bookitem.Price, item.Price)) {
            bookitem.Price = item.Price;
            values.put("Price", bookitem.Price);

        }

        // For example, if only Author differs, values holds one key and one column is written. If
        // nothing differs, the result is true without any store call.
        if (values.size() <= 0) return true;

        return BookStore.updateBookForUser(bookitem.QDBookId, values);
    }

    /**
     * Keys on QDBookId, not on the local BookId.
     */
    public BookItem getBookByQdId(long bookId) {
        return booksByQdId != null ? booksByQdId.get(bookId) : null;
    }

    /**
     * A book added online (Status -1) counts as available; one added offline (Status -4) does not,
     * and neither does a book that is not cached.
     */
    public boolean isAvailable(long QDBookId) {
        return booksByQdId != null &&
                booksByQdId.get(QDBookId) != null &&
                booksByQdId.get(QDBookId).Status > -3;
    }
}
