/*
 * Keeps one chapter catalogue per book, with at most three books held at once through getInstance,
 * and answers lookups by chapter id, ShowOrder and list position. The catalogue is read from a
 * per-user database table, sorted by ShowOrder and indexed into two id-keyed maps. Each network
 * refresh in doUpdateChapterList requests chapters past the largest known id and writes new and
 * existing rows back through ChapterDao. It also schedules expired chapter files for deletion on a
 * single-thread pool, then reloads everything from the database. Content loading goes to
 * ChapterContentLoader, whose results reach a ChapterListener, and a volatile flag set under the
 * instance lock keeps refreshes from overlapping.
 */
package com.branenex.app.components.book;

import android.support.v4.util.LongSparseArray;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.branenex.reader.components.chapter.ApiUrls;
import com.branenex.z.components.database.ChapterDao;
import com.branenex.z.components.entity.BaseResponse;
import com.branenex.z.components.entity.BookItem;
import com.branenex.z.components.entity.ChapterData;
import com.branenex.z.components.entity.ChapterItem;
import com.branenex.z.components.entity.ZChapterBean;
import com.branenex.z.components.preferences.ReaderPreferences;
import com.branenex.z.core.log.Logger;
import com.branenex.z.core.network.ExecutorPools;
import com.branenex.z.core.network.HttpManager;
import com.branenex.z.core.network.Result;
import com.branenex.z.core.stats.StatisticsReporter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

/**
 * 章节管理器
 */
public class ChapterManager {

    /**
     * Cache key for this manager, and the book passed to ChapterDao, ChapterContentLoader and the
     * chapter-list URL.
     */
    private long bookId;

    /** 章节信息列表 */
    private ArrayList<ChapterItem> chapterItems;

    /** 章节信息列表 - 按章节ID排序 */
    private LongSparseArray<ChapterItem> chapterById = new LongSparseArray<>();
    /** 章节信息列表索引 */
    private LongSparseArray<Integer> chapterIndexMap = new LongSparseArray<>();



    /**
     * Set under the instance lock when a refresh starts. It is cleared again before
     * doUpdateChapterList returns or rethrows a parse failure, and volatile makes those unlocked
     * clears visible to the next caller.
     */
    private volatile boolean updatingChapterList = false;

    /**
     * Never reassigned within this class, so isAvailable reports true.
     */
    private boolean available = true;

    private boolean loaded;

    /**
     * Only stored here through setRefreshing and read back by isRefreshing; nothing in this class
     * acts on it.
     */
    private boolean refreshing;
    /**
     * Stamped at the start of every update attempt, and used as the base for the elapsed times
     * sent to the statistics reporter.
     */
    private long lastUpdateTime = 0;

    //获取到新的章节数据
    private boolean newChaptersAdded;

    /**
     * Static, so one switch is shared by every manager; only getShowOrderById reads it.
     */
    public static boolean zeroShowOrderForSpecial = true;

    /**
     * Created lazily by initManagerCache and touched only inside the synchronized static
     * getInstance.
     */
    private static LruCache<Long, ChapterManager> managerCache;

    /**
     * Only getInstance calls this, and it reads the database on the caller's thread before the
     * manager is returned.
     */
    private ChapterManager(long bookId) {
        this.bookId = bookId;
        resetChapterData();
        Logger.error("ChapterManager init");
        reloadChapters();
    }

    /**
     * Returns -89902 when the page has no chapter list, otherwise the code from addChapterList.
     * The unread count is updated even when that code is an error.
     */
    private int addChapterData(ChapterData chapterData) {
        long addChapterDataBeginTime = System.currentTimeMillis();
        // A missing book item makes the position 0, which getShowOrderById turns into ShowOrder 0.
        BookItem bookItem = BookItemManager.getInstance().getBookByQdId(bookId);
        long addChapterDataEndTime = System.currentTimeMillis();
        List<ZChapterBean> chapterList = chapterData.getChapter();
        if (chapterList == null) {
            Log.e("ChapterManager", "chapter list is null");
            return -89902;
        }

        int result = addChapterList(chapterList);
        if (result != 0) {
            Log.e("ChapterManager", "add chapters error " + result);
        }

        // Example: with 50 chapters and the book's Position chapter at ShowOrder 10, the unread
        // value is 50 - 10 - 1 = 39.
        if (chapterList.size() > 0) {
            ChapterManager manager = ChapterManager.getInstance(bookId);
            int chapterOrder = manager.getReversedIndex(getShowOrderById(bookItem == null?0:bookItem.Position));
            BookItemManager.getInstance().updateUnreadChapter(bookId,chapterOrder);
        }

        return result;
    }

    /**
     * Null or empty input is a no-op. Otherwise one task deletes the files in list order on the
     * single-thread pool, so this returns before any file is gone.
     */
    private void deleteCachedChapters(final ArrayList<Long> deletedChapterIdsList) {
        if (deletedChapterIdsList == null || deletedChapterIdsList.size() == 0) {
            return;
        }

        ExecutorPools.getPool(ExecutorPools.POOL_SINGLE).submit(
                new Runnable() {
                    @Override
                    public void run() {
                        long beginTime = System.currentTimeMillis();
                        for (long chapId : deletedChapterIdsList) {
                            Logger.debug("deleteCache book:" + bookId + " chapter:" + chapId);
                            ChapterContentLoader.deleteChapterFile(bookId, chapId);
                        }

                        Logger.debug("deleteCache:" + (System.currentTimeMillis() - beginTime));
                    }
                });

    }

    /**
     * Every chapter-list report goes out under the same event name.
     */
    private void reportChapterListRequest(boolean success, long time, long payCount, String errorCode) {
        StatisticsReporter.report(success, time, payCount, errorCode, "DEV_GETCHAPTERLIST");
    }

    /**
     * The class lock makes lookup and creation atomic, so two threads cannot build two managers
     * for one book. A manager evicted by a fourth book is rebuilt from the database on its next
     * request.
     */
    public synchronized static ChapterManager getInstance(long bookId) {
        initManagerCache();
        ChapterManager mgr = managerCache.get(bookId);
        if (mgr == null) {
            mgr = new ChapterManager(bookId);
            managerCache.put(bookId, mgr);
        }
        return mgr;
    }

    /**
     * Clears in place. On the constructor path chapterItems is still null, so only the maps are
     * cleared.
     */
    private void resetChapterData() {
        if (chapterItems != null) {
            chapterItems.clear();
        }
        if (chapterById != null) {
            chapterById.clear();
        }
        if (chapterIndexMap != null) {
            Logger.error("mChapterIndexMap clear");
            chapterIndexMap.clear();
        }
    }

    /**
     * Not synchronized itself; its only caller, getInstance, holds the class lock.
     */
    private static void initManagerCache() {
        if (managerCache != null) {
            return;
        }
        managerCache = new LruCache<Long, ChapterManager>(3) {
            @Override
            protected int sizeOf(Long key, ChapterManager value) {
                // Each manager weighs 1, so the capacity of 3 means three books.
                return 1;
            }

            @Override
            protected void entryRemoved(boolean evicted, Long key, ChapterManager oldValue,
                    ChapterManager newValue) {
                super.entryRemoved(evicted, key, oldValue, newValue);
            }
        };
    }

    private void reloadChapters() {
        loadChaptersFromDb();
    }

    /**
     * Replaces the list with the rows for this book and the current user id. Sorting must come
     * before buildChapterMaps because chapterIndexMap stores positions in the sorted list.
     */
    private synchronized void loadChaptersFromDb() {
        ChapterDao chapterDao = new ChapterDao(bookId, ReaderPreferences.getInstance().getUserId());
        chapterItems = chapterDao.queryChapters();
        //保证按照顺序排列
        sortChaptersByShowOrder();
        buildChapterMaps();
        if (chapterItems != null && chapterItems.size() > 0) {
            Logger.debugAndSave("bookNotice", "readChapterListFromDb:" + bookId + "   "
                    + chapterItems.get(chapterItems.size() - 1).ChapterId);
        }

    }

    /**
     * Builds new maps instead of clearing the old ones, so the fields are swapped rather than
     * emptied in place. If an id appears twice, its later position wins. chapterItems must be
     * non-null here.
     */
    private void buildChapterMaps() {
        Logger.error("readChapterMap mChapterItems = "+chapterItems.size());
        chapterById = new LongSparseArray<>();
        chapterIndexMap = new LongSparseArray<>();
        //订阅的id
        ArrayList<Long> subscribedIdList = new ArrayList<>();

        for (int i = 0; i < chapterItems.size(); i++) {
            ChapterItem chapterItem = chapterItems.get(i);

            chapterById.put(chapterItem.ChapterId, chapterItem);
            chapterIndexMap.put(chapterItem.ChapterId, i);
        }


    }

    //保证有序
    private void sortChaptersByShowOrder() {
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        // Null items sort first and the rest sort by ascending ShowOrder. Collections.sort is
        // stable, so rows with equal ShowOrder keep their database order. For example, ShowOrders
        // 3, null, 1 become null, 1, 3.
        Comparator<ChapterItem> cpt = new Comparator<ChapterItem>() {
            @Override
            public int compare(ChapterItem o1, ChapterItem o2) {
                if (o1 == null && o2 == null) {
                    return 0;
                }
                if (o1 == null || o2 == null) {
                    return o1 != null ? 1 : -1;
                }
                return o1.ShowOrder > o2.ShowOrder ? 1 : (o1.ShowOrder < o2.ShowOrder ? -1 : 0);
            }
        };
        Collections.sort(chapterItems, cpt);

    }

    //获取章节列表接口添加章节信息
    public int addChapterList(List<ZChapterBean> chapterResult) {
        // Ids already in chapterById are updated and unknown ids are inserted, and then the
        // database is reread so the memory maps match it. Returns -69965 if the insert fails,
        // -69966 if the update fails, and 0 otherwise, including for an empty list with no
        // database work.
        long addChapterStartTime = System.currentTimeMillis();
        Logger.debug("addChapterList size = " + chapterResult.size());
        //需要删除的列表
        ArrayList<Long> deletedChapterIds = new ArrayList<>();
        if (chapterResult != null && chapterResult.size() > 0) {
            ArrayList<ChapterItem> newChapterItems = new ArrayList<>();
            ArrayList<ChapterItem> oldChapterItems = new ArrayList<>();
            for (int i = 0; i < chapterResult.size(); ++i) {
                ZChapterBean chapterJson = chapterResult.get(i);
                // A non-numeric id throws NumberFormatException out of this method, since it is
                // outside the try.
                long chapterId = Long.parseLong(chapterJson.getChapter_id());

                int keyIndex = chapterById.indexOfKey(chapterId);
                Logger.debug("ChapterManager: index=" + keyIndex + "  chapterId=" + chapterJson.getChapter_id());
                // indexOfKey returns a negative value for an absent key.
                if (keyIndex > -1) {
                    oldChapterItems.add(chapterJson.toChapterItem());
                } else {
                    newChapterItems.add(chapterJson.toChapterItem());
                }

                // expire_at is compared with the current epoch seconds. Example: expire_at 1000
                // with the clock at 2000 s is deleted. An exact 0 is also deleted, and negative
                // values are kept.
                try {
                    long expireTime = chapterJson.getExpire_at();
                    if (expireTime > 0) {
                        if (System.currentTimeMillis() / 1000 > expireTime) {
                            deletedChapterIds.add(chapterId);
                        }
                    } else if (expireTime == 0) {
                        deletedChapterIds.add(chapterId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                if (deletedChapterIds.size() > 0) {
                    deleteCachedChapters(deletedChapterIds);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Inserts run before updates, and either failure returns early, skipping the reload.
            ChapterDao chapterDao = new ChapterDao(bookId, ReaderPreferences.getInstance().getUserId());
            boolean addSuccess = chapterDao.insertChapters(newChapterItems);
            if (!addSuccess) {
                return -69965;
            }

            boolean updateSuccess = chapterDao.updateChapters(oldChapterItems);
            if (!updateSuccess) {
                return -69966;
            }

            // Becomes true only when this page inserted at least one chapter.
            if (newChapterItems.size() > 0 || oldChapterItems.size() > 0) {
                newChaptersAdded = newChapterItems.size() > 0;
            }

            long reInitStart = System.currentTimeMillis();
            // Rereads, resorts and reindexes, so every lookup sees the rows just written.
            reloadChapters();
            Logger.debug("重新初始化一下章节列表:" + (System.currentTimeMillis() - reInitStart));
        }
        return 0;
    }


    //更新章节列表
    public int updateChapterList(boolean clearAndPull, boolean autoUnsubscribe) {
        // Public callers always bypass the HTTP cache.
        return doUpdateChapterList(false, clearAndPull, autoUnsubscribe);
    }

    //从网络更新章节列表
    protected int doUpdateChapterList(boolean fromCache, boolean clearAndPull, boolean autoUnsubscribe) {
        // Returns -69920 when a refresh is already running, -79900 when no response arrives, the
        // response code on HTTP failure, and -89902 when the body has no data. Otherwise it
        // returns addChapterData's code.
        int result = 0;
        lastUpdateTime = System.currentTimeMillis();
        Logger.debugAndSave("bookNotice", "updateChapterList:begin");

        // Check-and-set under the lock lets only one caller proceed; the others return at once.
        synchronized (this) {
            if (updatingChapterList) {
                Logger.debugAndSave("bookNotice", "updateChapterList:return:mIsUpdateChapterListing");
                reportChapterListRequest(false, System.currentTimeMillis() - lastUpdateTime, -1,
                        String.valueOf(-69920));
                return -69920;
            } else {
                updatingChapterList = true;
                newChaptersAdded = false;
            }
        }

        // Paging starts after the largest known id: 100 chapters for an empty catalogue, 300
        // otherwise. clearAndPull asks for 10000 from 0. Example: max id 812 requests 300 from
        // 812.
        long countfrom = getMaxChapterId();
        long beginTime = System.currentTimeMillis();
        //是否为初始化
        int pageSize = (countfrom == 0) ? 100 : 300;

        String url = ApiUrls.getChapterListUrl(bookId, clearAndPull ? 0 : countfrom, clearAndPull ? 10000 : pageSize);
        Logger.error("url = "+url);
        HttpManager http = new HttpManager(fromCache);
        Result res = null;
        try {
            res = http.get(url);
        } catch (Exception e) {
            Logger.logException(e);
        }

        // Any exception from http.get has already been logged and leaves res null.
        if (res == null) {
            result = -79900;
            updatingChapterList = false;
            return result;
        }

        if (!res.isSuccess()) {
            updatingChapterList = false;
            return res.code;
        }

        Logger.error("http.get:" + (System.currentTimeMillis() - beginTime));

        Gson parse = new Gson();
        // The anonymous TypeToken subclass captures the generic type, so Gson can build
        // BaseResponse<ChapterData>.
        Type type = new TypeToken<BaseResponse<ChapterData>>() {
        }.getType();
        try {
            BaseResponse<ChapterData> baseResponse = parse.fromJson(res.getBody(), type);
            if (baseResponse == null || baseResponse.getData() == null) {
                updatingChapterList = false;
                return -89902;
            }

            result = addChapterData(baseResponse.getData());
        } catch (RuntimeException e) {
            updatingChapterList = false;
            throw e;
        }
        // This second parse only logs the response. A failure is reported under -79906 but does
        // not change the returned result.
        try {
            JSONObject json = res.getJson();
            if (json != null) {
                Logger.error("resp = "+json.toString());
                //成功
                json.optJSONObject("Data");

            }
        } catch (Exception e) {
            reportChapterListRequest(false, System.currentTimeMillis() - lastUpdateTime, -1,
                    String.valueOf(-79906));
            Logger.logException(e);
        }
        updatingChapterList = false;
        return result;
    }

    public ChapterItem getChapterByShowOrder(int showOrder) {
        // A linear scan that returns the first match, or null. Show orders above the chapter count
        // are rejected up front.
        if (chapterItems != null && chapterItems.size() > 0 && showOrder <= chapterItems.size()) {
            for (ChapterItem chapter : chapterItems) {
                //通过showOrder即order找到章节数据
                if (chapter != null && chapter.ShowOrder == showOrder) {
                    return chapter;
                }
            }
        }
        return null;
    }

    public ChapterItem getChapterById(long chapterId) {
        // Returns null both for an empty map and for an unknown id; only the empty case is logged.
        if (chapterById != null && chapterById.size() > 0) {
            return chapterById.get(chapterId);
        } else if (chapterById == null) {
            Logger.error("map is null");
        } else if (chapterById.size() == 0) {
            Logger.error("map size 0");
        }
        return null;
    }

    //加载章节内容
    public void loadChapterContent(
            int loadMode,
            long chapterId,
            boolean autoPurchase,
            ChapterListener listener) {
        // Every call creates a fresh loader that is not reused.
        new ChapterContentLoader(loadMode, bookId, chapterId, false, autoPurchase, listener)
                .startLoad();
    }

    public void loadChapterContentOfBook(
            long chapterId,
            boolean autoPurchase,
            ChapterListener listener) {
        // Fixes the load mode at 1.
        loadChapterContent(1,
                chapterId, autoPurchase, listener);
    }

    //加载指定章节内容
    public void downloadChapterContent(
            long chapterId,
            boolean autoPurchase,
            boolean silent,
            ChapterListener listener) {
        // A non-silent listener hears onFinished before the preload even starts.
        if (listener != null && !silent) {
            listener.onFinished();
        }
        new ChapterContentLoader(bookId, chapterId, true, autoPurchase, listener).preload();
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public boolean isAvailable() {
        return available;
    }

    //通过章节id获取showOrder，未找到时返回0
    public int getShowOrderById(long chapterId) {
        // Non-positive or unknown ids give 0. Example: id 55 stored with ShowOrder 7 gives 7.
        if (chapterIndexMap != null && chapterId > 0 && chapterIndexMap.get(chapterId) != null) {
            if (zeroShowOrderForSpecial && chapterId == -10000L) {
                return 0;
            }
            return (int) chapterById.get(chapterId).ShowOrder;
        }
        return 0;
    }

    public long getChapterIdByShowOrder(int showOrder) {
        // The bounds assume show orders run from 0 to count - 1. With 10 chapters, showOrder 10
        // returns 0.
        if (chapterItems == null
                || chapterItems.size() == 0
                || showOrder < 0
                || showOrder > chapterItems.size() - 1) {
            return 0L;
        }
        for (ChapterItem chapter : chapterItems) {
            if (chapter != null && chapter.ShowOrder == showOrder) {
                return chapter.ChapterId;
            }
        }
        return 0L;
    }

    //获取章节列表
    public ArrayList<ChapterItem> getChapters() {
        // Sorts the shared list in place, then returns a shallow clone. Callers may reorder their
        // copy, but the ChapterItem objects are shared.
        if (chapterItems != null) {
            sortChaptersByShowOrder();
            return (ArrayList<ChapterItem>) chapterItems.clone();
        }
        return null;
    }

    //预加载章节内容
    public void prefetchChapterContent(
            int loadMode,
            long chapterId,
            boolean autoPurchase,
            ChapterListener listener) {
        // Same loader as loadChapterContent, but it runs startCheck instead of startLoad.
        new ChapterContentLoader(loadMode, bookId, chapterId, false, autoPurchase, listener)
                .startCheck();
    }

    public int getChapterCount() {
        if (chapterItems == null) {
            return 0;
        }

        return chapterItems.size();
    }

    //通过位置获取反转
    public int getReversedIndex(int order) {
        // Maps a position to its distance from the end. With 20 chapters, order 0 gives 19, and an
        // empty list gives 0.
        if (chapterItems != null && chapterItems.size() > 0) {
            return chapterItems.size() - order - 1;
        } else {
            return 0;
        }
    }

    public String getChapterName(long chapterId) {
        // Unknown ids give an empty string, not null.
        ChapterItem item = chapterById.get(chapterId);
        if (item != null) {
            return item.ChapterName;
        }
        return "";
    }

    //获取最后章节id
    public long getMaxChapterId() {
        // A linear scan that returns 0 for an empty list, so paging then starts from the
        // beginning. chapterItems must be non-null.
        long id = 0;
        for (int i = 0; i < chapterItems.size(); i++) {
            ChapterItem item = chapterItems.get(i);
            if (id < item.ChapterId) {
                id = item.ChapterId;
            }
        }
        return id;
    }

    /**
     * A chapter counts as cached only if it is in the catalogue and its file exists at
     * ChapterContentLoader's path.
     */
    public boolean isChapterCached(long chapterId) {
        if (chapterById != null) {
            ChapterItem item = chapterById.get(chapterId);
            if (item != null) {
                File cacheFile = new File(ChapterContentLoader.chapterFilePath(bookId, item));
                return cacheFile.exists();
            }
        }
        return false;
    }

    public boolean hasNewChapters() {
        // Reset to false at the start of each update, then set by addChapterList.
        return newChaptersAdded;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isRefreshing() {
        return refreshing;
    }
}
