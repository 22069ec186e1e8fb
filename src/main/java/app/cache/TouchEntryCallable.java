/*
 * Runs the DAO's shared touchStatement for CacheDao.updateLastAccessed inside a transaction,
 * binding now as parameter 1 and cacheKey as parameter 2.
 */
package app.cache;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class TouchEntryCallable implements Callable {
    public final CacheDao dao;
    public final long now;
    public final String cacheKey;

    public TouchEntryCallable(CacheDao cacheDao, long now, String cacheKey) {
        this.dao = cacheDao;
        this.now = now;
        this.cacheKey = cacheKey;
    }

    @Override
    public final Object call() {
        RoomDatabase db = this.dao.db;
        SharedSQLiteStatement statement = this.dao.touchStatement;
        SupportSQLiteStatement compiled = statement.acquire();
        // For now = 5000 and key k the statement runs with (5000, k); a null key binds SQL NULL
        // instead.
        compiled.bindLong(1, this.now);
        String key = this.cacheKey;
        if (key == null) {
            compiled.bindNull(2);
        } else {
            compiled.bindString(2, key);
        }
        try {
            db.beginTransaction();
            try {
                // The changed-row count is discarded, so a key with no matching row still
                // completes without error.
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
