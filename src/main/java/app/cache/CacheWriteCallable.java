package app.cache;

import Q.B_2;
import Q.v_2;
import Q.y_2;

import android.database.Cursor;

import java.util.concurrent.Callable;

import k0.p_2;

/**
 * Kind 0 inserts an entry, 1 deletes by url, and anything else runs a query that yields a Boolean.
 */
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
        // For kind 2 the query statement is released when this object is collected instead of
        // after the call.
        switch (this.kind) {
            case 2:
                ((y_2) this.argument).o();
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
                v_2 db = cacheDao.db;
                // Insert and delete each run in their own transaction, made final only by the
                // success mark before the end call.
                db.c();
                try {
                    cacheDao.insertAdapter.f(cacheEntry);
                    db.o();
                    return v0.i_2.a;
                } finally {
                    db.j();
                }
            }
            case 1: {
                CacheDao cacheDao = (CacheDao) this.owner;
                v_2 db = cacheDao.db;
                db.c();
                try {
                    B_2 statement = cacheDao.deleteAdapter;
                    CacheEntry cacheEntry = (CacheEntry) this.argument;
                    V.j_2 compiled = statement.a();
                    try {
                        String url = cacheEntry.url;
                        // A null url is bound as SQL NULL at position 1 rather than failing.
                        if (url == null) {
                            compiled.G(1);
                        } else {
                            compiled.r(1, url);
                        }
                        compiled.a();
                    } finally {
                        // The compiled delete is handed back before the transaction ends, even if
                        // it throws.
                        statement.d(compiled);
                    }
                    db.o();
                    return v0.i_2.a;
                } finally {
                    db.j();
                }
            }
            default: {
                v_2 db = ((p_2) this.owner).a_3;
                y_2 query = (y_2) this.argument;
                Cursor cursor = db.m(query, null);
                try {
                    // No row gives FALSE; otherwise any nonzero int in the first column is true.
                    return cursor.moveToFirst() ? Boolean.valueOf(cursor.getInt(0) != 0) : Boolean.FALSE;
                } finally {
                    cursor.close();
                }
            }
        }
    }
}
