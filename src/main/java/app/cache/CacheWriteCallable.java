/*
 * Runs one cache write or check on the database, chosen by kind: 0 inserts the argument entry, 1
 * deletes by the entry's url, and any other kind runs the argument query and reports whether its
 * first column is non-zero. Owner and argument are untyped and cast inside each branch, so the
 * kind must match what was passed. Writes are marked successful only after the statement finishes,
 * so an exception leaves endTransaction to roll back.
 */
package app.cache;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class CacheWriteCallable implements Callable {
    public final int kind;
    public final Object owner;
    public final Object argument;

    public CacheWriteCallable(Object owner, int kind, Object argument) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public void finalize() throws Throwable {
        switch (this.kind) {
            case 2:
                ((RoomSQLiteQuery) this.argument).release();
                break;
            default:
                super.finalize();
                break;
        }
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0: {
                CacheEntry cacheEntry = (CacheEntry) this.argument;
                CacheDao cacheDao = (CacheDao) this.owner;
                RoomDatabase db = cacheDao.db;
                db.beginTransaction();
                try {
                    cacheDao.insertAdapter.insert(cacheEntry);
                    db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    db.endTransaction();
                }
            }
            case 1: {
                CacheDao cacheDao = (CacheDao) this.owner;
                RoomDatabase db = cacheDao.db;
                db.beginTransaction();
                try {
                    SharedSQLiteStatement statement = cacheDao.deleteAdapter;
                    CacheEntry cacheEntry = (CacheEntry) this.argument;
                    // The shared statement is released in the inner finally, before the
                    // transaction ends, whether or not the delete succeeds; a null url is bound as
                    // SQL NULL.
                    SupportSQLiteStatement compiled = statement.acquire();
                    try {
                        String url = cacheEntry.url;
                        if (url == null) {
                            compiled.bindNull(1);
                        } else {
                            compiled.bindString(1, url);
                        }
                        compiled.executeUpdateDelete();
                    } finally {
                        statement.release(compiled);
                    }
                    db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    db.endTransaction();
                }
            }
            default: {
                RoomDatabase db = ((CacheDao) this.owner).db;
                RoomSQLiteQuery query = (RoomSQLiteQuery) this.argument;
                Cursor cursor = db.query(query, null);
                try {
                    // A first column of 1 gives true, 0 gives false, and a result with no rows
                    // also gives false.
                    return cursor.moveToFirst() ? Boolean.valueOf(cursor.getInt(0) != 0) : Boolean.FALSE;
                } finally {
                    cursor.close();
                }
            }
        }
    }
}
