/*
 * Fetches one chapter's text from a per-user cache file or from the network, on an executor pool,
 * and reports back to a ChapterListener. Worker runnables post integer codes to a Handler on the
 * main looper, which turns them into listener callbacks and clears downloading. onChapterContent
 * is called directly from the worker thread. A download stores the whole JSON response at
 * chapterFilePath, so later loads parse it back. The static lastLoadedBookId and loadedFlag are
 * shared by every loader.
 */
package com.branenex.app.components.book;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.branenex.reader.components.chapter.ChapterContentApi;
import com.branenex.reader.components.chapter.ChapterPurchase;
import com.branenex.z.components.entity.BaseResponse;
import com.branenex.z.components.entity.ChapterContentItem;
import com.branenex.z.components.entity.ChapterItem;
import com.branenex.z.components.preferences.ReaderPreferences;
import com.branenex.z.core.AppContext;
import com.branenex.z.core.error.ErrorMessages;
import com.branenex.z.core.file.FileUtils;
import com.branenex.z.core.log.Logger;
import com.branenex.z.core.network.ExecutorPools;
import com.branenex.z.core.network.NetworkUtil;
import com.branenex.z.core.network.Result;
import com.branenex.core.info.StoragePaths;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ChapterContentLoader {

	/**
	 * On the main thread, 617 becomes onCacheResult(true) and 619 becomes onChapterError with the
	 * JSON text. Codes 616 and 620 become failures -99905 and -99906, and 618 passes on its text
	 * and arg1. Any other code still falls through to clearing downloading.
	 */
	private class ContentHandler extends Handler {
		public ContentHandler() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 617) {
				if (listener != null) {
					listener.onCacheResult(true);
				}
			} else if (msg.what == 619) {
				if (listener != null && msg.obj != null) {
				listener.onChapterError((String) msg.obj, chapter.ChapterId);
				}
			} else if (msg.what == 616) {
				if (listener != null) {
					listener.onFailureWithCode(ErrorMessages.getErrorMessage(-99905), -99905);

				}
			} else if (msg.what == 618) {
				if (listener != null) {
					String out = msg.obj.toString();
					listener.onFailureWithCode(out, msg.arg1);
				}
			} else if (msg.what == 620) {
				if (listener != null) {
					listener.onFailureWithCode(ErrorMessages.getErrorMessage(-99906), -99906);

				}
			}
			downloading = false;
		}
	}

	/**
	 * Bound to the main looper at construction, so a loader can be built on any thread.
	 */
	ContentHandler handler = new ContentHandler();

	ChapterListener listener;
	long bookId;
	long chapterId;
	ChapterItem chapter;

	/**
	 * Uses executor pool 1.
	 */
	public ChapterContentLoader(long bookId, long chapterId,
								boolean preload,boolean isAutoBuy, ChapterListener listener) {
		this(1, bookId, chapterId, preload, isAutoBuy, listener);
	}

	boolean autoBuy = false;

	/**
	 * Shared across instances; building a loader for a different book resets loadedFlag.
	 */
	private static long lastLoadedBookId = 0;
	private static boolean loadedFlag = false;

	/**
	 * The chapter, isLocal and userId are captured here; later changes in ChapterManager or a user
	 * switch are not picked up by this loader.
	 */
	public ChapterContentLoader(int poolNo, long bookId, long chapterId,
								boolean preload,boolean isAutoBuy, ChapterListener listener) {
		this.threadPoolId = poolNo;
		this.bookId = bookId;
		this.chapterId = chapterId;
		this.listener = listener;
		this.autoBuy = isAutoBuy;
		chapter = ChapterManager.getInstance(bookId).getChapterById(chapterId);
		// When this is true, both runnables report 620 and read nothing.
		isLocal = ChapterManager.getInstance(bookId).isLoaded();
		if (lastLoadedBookId != bookId) {
			lastLoadedBookId = bookId;
			loadedFlag = false;
		}
		userId = ReaderPreferences.getInstance().getUserId();

	}

	/**
	 * For a chapterId of 0 or less the path is "", which does not exist, so nothing is deleted.
	 * Errors are logged and swallowed.
	 */
	public static void deleteChapterFile(long bookId, long chapterId) {
		String path;
		try {
			path = chapterFilePath(bookId,chapterId);
			File f = new File(path);
			if (f.exists()) f.delete();
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	public static void deleteChapterFile(long bookId, ChapterItem chapter) {
		if (chapter == null) return;
		deleteChapterFile(bookId, chapter.ChapterId);
	}

	private boolean isLocal;
	private int threadPoolId = 1;


	/**
	 * Fetches the chapter and sorts the reply. A transport failure, a nonzero code or empty text
	 * each post 618, while code 2 posts 619 with the chapter id added to the JSON. Otherwise the
	 * body is stored and 617 is posted. hasResponse false skips the content callback.
	 */
	private void downloadChapter(boolean hasResponse) {
		if(autoBuy){
			// Reads the chapter again from ChapterManager; this local shadows the field only
			// inside the auto-buy block.
			ChapterItem chapter = ChapterManager.getInstance(bookId).getChapterById(chapterId);
			//只自动购买未购买章节
			if(chapter != null && chapter.Paid == 0) {
				ChapterPurchase.buyChapters(bookId,String.valueOf(chapterId)).execute();
			}
		}
		Logger.debugWithTag("net-content", "downloadChapterContent: " + chapterId);
		Result rs = ChapterContentApi.loadChapterContent(bookId, chapterId);
		if (!rs.isSuccess()) {
			Message message = new Message();
			message.what = 618;
			message.obj = rs.getMessage();
			message.arg1 = rs.getCode();
			handler.sendMessage(message);
			return;
		} else {
			try {
				// Runs after the response arrives and sets loadedFlag only during a preload.
				markDownloadStarted();
				BaseResponse<ChapterContentItem> baseRes = new Gson().fromJson(rs.getBody(),
						new TypeToken<BaseResponse<ChapterContentItem>>(){}.getType());
				Logger.debugWithTag("net-content","response= "+rs.getBody());
				if (baseRes != null && baseRes.getCode() == 2) {
					Message message = new Message();
					message.what = 619;
					try {
						JSONObject json = new JSONObject(rs.getBody());
						json.put("chapterid", chapter.ChapterId);
						message.obj = json.toString();
						message.arg1 = rs.getCode();
						handler.sendMessage(message);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return;
				}

				// For example, code 5 with msg "x" posts 618 carrying "x (5)" and arg1 5; a null
				// parse result posts -99907.
				if (baseRes == null || baseRes.getCode() != 0) {
					Message message = new Message();
					message.what = 618;
					if (baseRes != null) {
						message.obj = baseRes.getMsg() + " (" + baseRes.getCode() + ")";
						message.arg1 = baseRes.getCode();
					} else {
						message.obj = ErrorMessages.getErrorMessage(-99907);
						message.arg1 = -99907;
					}


					handler.sendMessage(message);

					return;
				}

				ChapterContentItem content = baseRes.getData();
				String ch = content.getChapter_info().getContent();
				if (ch == null || ch.length()==0) {
					Message message = new Message();
					message.what = 618;
					message.obj = "加载失败，请重试";
					message.arg1 = rs.getCode();
					handler.sendMessage(message);
					return;
				}

				// Stores the full response rather than just the text, which is what
				// readLocalContent parses back as a BaseResponse.
				StringBuilder out = new StringBuilder(rs.getBody());
				// write to file
				File f = new File(chapterFilePath(bookId, chapter));
				if (f.exists()) {
					try {
						f.delete();
					} catch (Exception e) {
						Logger.logException(e);
					}
				}

				// A chapter with no file path (id 0 or less, e.g. the copyright page) is not kept.
				if (f.getPath().length() == 0 || FileUtils.writeText(f, out.toString(), "UTF-8")) {
					// The listener receives a new item carrying only the chapter text.
					if (listener != null && hasResponse) {
						ChapterContentItem backContent = new ChapterContentItem();
						backContent.setChapterContent(ch);
						listener.onChapterContent(backContent, chapterId);
					}
					handler.sendEmptyMessage(617);
				} else {
					Message message = new Message();
					message.what = 618;
					message.obj = ErrorMessages.getErrorMessage(-99907);
					message.arg1 = -99907;
					handler.sendMessage(message);
				}

			} catch (Exception e) {
				Logger.logException(e);
				Message message = new Message();
				message.what = 618;
				message.obj = rs.getMessage();
				message.arg1 = rs.getCode();
				handler.sendMessage(message);
				return;
			}

		}
	}

	/**
	 * Creates the user's book directory as a side effect, even when it returns "". For example,
	 * chapterId 42 gives <dir>/42.dstar.
	 */
	public static String chapterFilePath(long bookId, long chapterId){
		String dir = StoragePaths.getDirFor(bookId,
				ReaderPreferences.getInstance().getUserId());
		File f = new File(dir);
		if (!f.exists())
			f.mkdirs();
		if (chapterId > 0) {
			return f.getAbsolutePath() + "/" + chapterId + ".dstar";
		} else {
			return "";
		}
	}



	/**
	 * A null chapter gives "", like a nonpositive id.
	 */
	public static String chapterFilePath(long bookId, ChapterItem chapter) {
		if (chapter != null) {
			return chapterFilePath(bookId, chapter.ChapterId);
		} else {
			return "";
		}
	}

	private boolean downloading;

	private long userId;

	/**
	 * Returns null only when chapter is null. A missing file, an unparsable one or a response that
	 * is not a success yields an empty item, which loadRunnable treats as not cached.
	 */
	private ChapterContentItem readLocalContent() {
		if (chapter == null)
			return null;
		ChapterContentItem content = new ChapterContentItem();
		try {
			File f = new File(chapterFilePath(bookId, chapter));
			String jsonStr = null;
			if (f.exists()) {
				jsonStr = FileUtils.readText(f);
			}

			Logger.debug("content bookId="+bookId+" chapterId="+chapter.ChapterId);

			if (jsonStr != null && jsonStr.length() > 0) {
				BaseResponse<ChapterContentItem> baseResponse = new Gson().fromJson(
						jsonStr,
						new TypeToken<BaseResponse<ChapterContentItem>>() {}.getType()
				);
				if (baseResponse != null && baseResponse.getData() != null && baseResponse.isSuccess()) {
					content = baseResponse.getData();
					Logger.debugWithTag("loacl","content = "+content.getChapterContent());
				}
			}

		} catch (Exception e) {
			Logger.logException(e);
		}
		return content;
	}



	private boolean loading;

	/**
	 * Only the first successful preload fetch per book sets loadedFlag.
	 */
	private void markDownloadStarted() {
		if (!loadedFlag && loading) {
			loadedFlag = true;
		}
	}

	/**
	 * Clears loading so a regular load never sets loadedFlag.
	 */
	public void startLoad() {
		loading = false;
		ExecutorPools.getPool(threadPoolId).submit(loadRunnable);
	}



	/**
	 * Checks in order: a user switch returns with no message at all, isLocal posts 620, a missing
	 * chapter posts 616, and cached text is delivered with 617. Otherwise the file is deleted and
	 * the chapter is downloaded.
	 */
	Runnable loadRunnable = new Runnable() {

		@Override
		public void run() {
			if (userId != ReaderPreferences.getInstance().getUserId())
				return;

			if (isLocal) {
				handler.sendEmptyMessage(620);
				return;
			}

			if (chapter == null) {
				handler.sendEmptyMessage(616);
				return;
			}

			ChapterContentItem content = readLocalContent();
			if (content != null && !TextUtils.isEmpty(content.getChapterContent())) {
				if (listener != null) {
					listener.onChapterContent(content, chapter.ChapterId);
				}
				handler.sendEmptyMessage(617);
				return;
			}

			// Removes a file that was present but gave no text before downloading again.
			deleteChapterFile(bookId, chapter);

			if (!NetworkUtil.isConnected(AppContext.getApplication())) {
				// This code has no branch in handleMessage, so the listener hears only the 618
				// posted next.
				handler.sendEmptyMessage(-79904);
				Message message = new Message();
				message.what = 618;
				message.obj = ErrorMessages.getErrorMessage(-79904);
				message.arg1 = -79904;
				handler.sendMessage(message);
				return;
			}

			downloadChapter(true);
		}
	};

	/**
	 * Like startLoad, but runs checkRunnable, which only makes sure the file exists.
	 */
	public void startCheck() {
		loading = false;
		ExecutorPools.getPool(threadPoolId).submit(checkRunnable);
	}

	/**
	 * Never reads content: an existing file posts 617, and a missing one is downloaded without the
	 * content callback.
	 */
	Runnable checkRunnable = new Runnable() {
		@Override
		public void run() {
			if (userId != ReaderPreferences.getInstance().getUserId())
				return;

			if (isLocal) {
				handler.sendEmptyMessage(620);
				return;
			}

			if (chapter == null) {
				handler.sendEmptyMessage(616);
				return;
			}

			if (downloading) {
				handler.sendEmptyMessage(617);
				return;
			}


			File f = new File(chapterFilePath(bookId, chapter));

			if (!f.exists()) {
				downloadChapter(false);
			} else {
				handler.sendEmptyMessage(617);
			}
		}
	};

	public void preload() {
		// Preloads run on POOL_CACHED and mark loading, so a successful download sets loadedFlag.
		loading = true;
		// Always uses the cached pool and ignores the threadPoolId set in the constructor.
		ExecutorPools.getPool(ExecutorPools.POOL_CACHED).submit(loadRunnable);
	}
}
