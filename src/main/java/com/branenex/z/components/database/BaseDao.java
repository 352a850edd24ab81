package com.branenex.z.components.database;

import com.branenex.z.core.log.Logger;

public class BaseDao {
    protected BookDatabase database;

    /**
     * If opening fails, database stays null and the exception is only logged.
     */
    public BaseDao(long userId, long bookid) {
        try {
            database = BookDatabase.open(userId, bookid);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
}
