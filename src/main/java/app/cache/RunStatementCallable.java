/*
 * Runs the DAO's shared clearAllStatement once inside a transaction on behalf of
 * CacheDao.deleteAll.
 */
package app.cache;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class RunStatementCallable implements Callable {
    public final CacheDao dao;

    public RunStatementCallable(CacheDao cacheDao) {
        this.dao = cacheDao;
    }

    @Override
    public final Object call() {
        SharedSQLiteStatement statement = this.dao.clearAllStatement;
        RoomDatabase db = this.dao.db;
        // The statement is acquired before the transaction and released in the outer finally, so
        // it is handed back even if the update or the commit throws.
        SupportSQLiteStatement compiled = statement.acquire();
        try {
            db.beginTransaction();
            try {
                compiled.executeUpdateDelete();
                db.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                db.endTransaction();
            }
        } finally {
            statement.release(compiled);
        }
    }
}
