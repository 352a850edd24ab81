/*
 * Gives one unit of work its own Book and SearchRecord DAOs: the constructor clones each
 * registered DaoConfig, gives the clone an identity scope of the requested type, builds the DAO on
 * it and registers that DAO under its entity class. clear empties both identity scopes, so cached
 * entity instances are dropped and later loads build new objects from the database.
 */
package com.mivavel.ebook.mvp.model.entity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoSession extends AbstractDaoSession {

        private final DaoConfig bookDaoConfig;
        private final DaoConfig searchRecordDaoConfig;

        private final BookDao bookDao;
        private final SearchRecordDao searchRecordDao;

        public DaoSession(org.greenrobot.greendao.database.Database db, IdentityScopeType type, Map<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>, DaoConfig>
        daoConfigMap) {
            super(db);

            // Cloning keeps this session's identity scope apart from other sessions built from the
            // same map; if the map lacks the BookDao entry, get yields null and this line throws.
            bookDaoConfig = daoConfigMap.get(BookDao.class).clone();
            bookDaoConfig.initIdentityScope(type);

            searchRecordDaoConfig = daoConfigMap.get(SearchRecordDao.class).clone();
            searchRecordDaoConfig.initIdentityScope(type);

            bookDao = new BookDao(bookDaoConfig, this);
            searchRecordDao = new SearchRecordDao(searchRecordDaoConfig, this);

            registerDao(Book.class, bookDao);
            registerDao(SearchRecord.class, searchRecordDao);
        }

        public void clear() {
            bookDaoConfig.clearIdentityScope();
            searchRecordDaoConfig.clearIdentityScope();
        }

        public BookDao getBookDao() {
            return bookDao;
        }

        public SearchRecordDao getSearchRecordDao() {
            return searchRecordDao;
        }

}
