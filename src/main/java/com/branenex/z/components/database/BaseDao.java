/*
 * Gives subclasses a database opened for one book and user; an opening failure is only logged and
 * leaves database null.
 */
package com.branenex.z.components.database;

import com.branenex.z.core.log.Logger;

public class BaseDao {
    protected BookDatabase database;

    public BaseDao(long bookId, long userId) {
        try {
            database = BookDatabase.open(bookId, userId);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
}
