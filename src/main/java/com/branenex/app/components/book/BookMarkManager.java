/*
 * Handles bookmarks for one book and user. Local bookmarks are saved, listed, counted and marked
 * deleted through a BookMarkDao bound to that pair, and reading positions are sent to the server.
 * getInstance replaces the instance whenever either id changes. The two request builders read the
 * static bookId, not the ids the DAO was built with.
 */
package com.branenex.app.components.book;

import android.content.ContentValues;
import android.content.Context;

import com.branenex.reader.components.chapter.ApiUrls;
import com.branenex.z.components.database.BookMarkDao;
import com.branenex.z.components.entity.BookMarkItem;
import com.branenex.z.components.entity.LocalBookMarkItem;
import com.branenex.z.components.preferences.ReaderPreferences;
import com.branenex.z.core.AppContext;
import com.branenex.z.core.log.Logger;
import com.branenex.z.core.network.HttpManager;
import com.branenex.z.core.network.ResponseListener;
import com.branenex.z.core.network.Result;
import com.branenex.z.core.util.HashUtil;

import java.util.ArrayList;

/**
 * Keeps one instance for the most recent (bookId, userId) pair. The static ids describe that
 * pair, not necessarily the instance a caller holds.
 */
public class BookMarkManager {

	/**
	 * Bound to the ids passed at construction and never rebound.
	 */
	private BookMarkDao store;
	private static BookMarkManager instance;
	private static long bookId;
	private static long userId;

	/**
	 * A changed book or user creates a new instance. A caller still holding the previous instance
	 * keeps writing through that instance's store with the old ids.
	 */
	public synchronized static BookMarkManager getInstance(long bookId, long userId) {
		if (instance == null || BookMarkManager.userId != userId || BookMarkManager.bookId != bookId) {
			instance = new BookMarkManager(bookId, userId);
			BookMarkManager.bookId = bookId;
			BookMarkManager.userId = userId;
		}
		return instance;
	}

	private BookMarkManager(long bookId, long userId) {
		store = new BookMarkDao(bookId, userId);
	}

	/**
	 * Static and independent of any instance; works on LocalBookMarkItem rows for the given book.
	 */
	public static ArrayList<LocalBookMarkItem> loadLocalBookMarks(long bookId) {
		return BookMarkDao.queryBookMarks(bookId);
	}

	public static boolean deleteLocalBookMark(LocalBookMarkItem item) {
		return BookMarkDao.deleteBookMark(item);
	}

	/**
	 * Position is mapped to a chapter order through ChapterManager, and Position2 is sent as the
	 * position. The sign hashes a fixed prefix followed by the token, book id, order, position and
	 * the same "0" that is posted as full. If hashing throws, an empty sign is still posted.
	 */
	private ContentValues buildSyncValues(BookMarkItem item) {
		ContentValues values = new ContentValues();
		values.put("token", ApiUrls.getUserToken());
		values.put("book_id", String.valueOf(bookId));
		long chapter_order =  ChapterManager.getInstance(bookId).getShowOrderById(item.Position);
		values.put("chapter_order", chapter_order + "");
		values.put("position", item.Position2 + "");
		values.put("full", "0");
		String sign = "";
		try {
			sign = HashUtil.hash("YOUR_SIGN_SECRET" + ApiUrls.getUserToken() + bookId + chapter_order
					+ item.Position2 + "0");
		} catch (Exception e) {
			e.printStackTrace();
		}
		values.put("sign", sign);
		return values;
	}

	/**
	 * Sends the raw Position as chapter_id, with no order mapping and no sign.
	 */
	private ContentValues buildRecordValues(BookMarkItem item) {
		ContentValues values = new ContentValues();
		values.put("token", ApiUrls.getUserToken());
		values.put("book_id", String.valueOf(bookId));
		values.put("chapter_id", item.Position);
		values.put("position", item.Position2);
		return values;
	}

	public int getCount() {
		return store.countBookMarks();
	}

	public long addBookMark(BookMarkItem item) {
		return store.saveBookMark(item);
	}

	/**
	 * The caller's listener receives the async result; nothing is recorded locally here.
	 */
	public void pushBookMark(Context context, BookMarkItem item, ResponseListener listener) {
		String url = ApiUrls.getBookmarkUpdateUrl();
		ContentValues values = buildRecordValues(item);
		HttpManager manager = new HttpManager();
		manager.postAsync(context, url, values, listener);
	}

	public ArrayList<BookMarkItem> getBookMarks() {
		return store.getSortedBookMarks();
	}

	public boolean isBookMarked(BookMarkItem item) {
		return store.hasBookMark(item);
	}

	public boolean deleteBookMark(BookMarkItem item) {
		return store.markAsDeleted(item);
	}

	/**
	 * Does nothing without a login token. Results are only logged, so a failed sync is neither
	 * retried nor reported.
	 */
	public void syncBookMark(BookMarkItem item) {

		boolean canSendRequest = ReaderPreferences.getInstance().hasLoginToken();
		if (!canSendRequest) return;


		String url = ApiUrls.getSetReadProgressUrl();
		ContentValues values = buildSyncValues(item);
		HttpManager manager = new HttpManager();
		manager.postAsync(AppContext.getApplication(), url, values, new ResponseListener() {
			@Override
			public void onFailure(Result result) {
				Logger.debug(result + "----");
			}

			@Override
			public void onComplete(Result result) {
				if (result.getJson() != null) {
					Logger.debug("----" + result.getBody());
				}
			}
		});
	}
}
