package com.mivavel.ebook.common.db;

import android.content.Context;

import com.mivavel.ebook.mvp.model.entity.DaoMaster;
import com.mivavel.ebook.mvp.model.entity.SearchRecord;
import com.mivavel.ebook.mvp.model.entity.SearchRecordDao;

import java.util.List;

/**
 * The search texts the user ran, in the app's greenDAO database. A text searched again moves to
 * the front rather than being listed twice.
 */
public class SearchHistory {

    private static SearchHistory instance;

    private final SearchRecordDao dao;

    private SearchHistory(Context context) {
        dao = DaoMaster.newDevSession(context.getApplicationContext(), "ebook.db").getSearchRecordDao();
    }

    public static synchronized SearchHistory getInstance(Context context) {
        if (instance == null) {
            instance = new SearchHistory(context);
        }
        return instance;
    }

    /**
     * CONTENT is unique, so the replace drops the older row of the same text and the new row gets
     * the highest id.
     */
    public void insert(SearchRecord record) {
        dao.insertOrReplace(record);
    }

    /**
     * Newest first.
     */
    public List<SearchRecord> getRecent() {
        return dao.queryBuilder().orderDesc(SearchRecordDao.Properties.Id).list();
    }

    public void clearAll() {
        dao.deleteAll();
    }
}
