package com.mivavel.ebook.mvp.model.entity;

import java.util.Map;

import org.greenrobot.greendao.c;
import org.greenrobot.greendao.h.a_2;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoSession extends c {

        private final a_2 bookDaoConfig;
        private final a_2 searchRecordDaoConfig;

        private final BookDao bookDao;
        private final SearchRecordDao searchRecordDao;

        public DaoSession(org.greenrobot.greendao.g.a_2 db, IdentityScopeType type, Map<Class<? extends org.greenrobot.greendao.a_2<?, ?>>, a_2>
        daoConfigMap) {
            super(db);

            // Works on a clone, so calls on this config touch only this session's copy and not the
            // shared entry in daoConfigMap. A missing entry throws here.
            bookDaoConfig = daoConfigMap.get(BookDao.class).clone();
            bookDaoConfig.a(type);

            searchRecordDaoConfig = daoConfigMap.get(SearchRecordDao.class).clone();
            searchRecordDaoConfig.a(type);

            bookDao = new BookDao(bookDaoConfig, this);
            searchRecordDao = new SearchRecordDao(searchRecordDaoConfig, this);

            // Maps each entity class to the DAO built from this session's cloned config.
            registerDao(Book.class, bookDao);
            registerDao(SearchRecord.class, searchRecordDao);
        }

        public void clear() {
            bookDaoConfig.a();
            searchRecordDaoConfig.a();
        }

        public BookDao getBookDao() {
            return bookDao;
        }

        public SearchRecordDao getSearchRecordDao() {
            return searchRecordDao;
        }

}
