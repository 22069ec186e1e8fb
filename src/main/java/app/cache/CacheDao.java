/*
 * Runs every query and write on the cache_entries table through Room's coroutine executor, handing
 * each one to a small callable that does the cursor or statement work on the database. Reads pass
 * false as the transaction flag and a fresh CancellationSignal, so cancelling the calling
 * coroutine can abort the query, while writes pass true. Each read's RoomSQLiteQuery is released
 * by its callable once it has run, so a query object serves exactly one call.
 */
package app.cache;

import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomSQLiteQuery;

import eu.melvevan.player.cache.CacheDatabase_Impl;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class CacheDao {
    public final CacheDatabase_Impl db;
    public final CacheEntryInsertAdapter insertAdapter;
    public final DeleteEntryStatement deleteAdapter;
    public final CacheEntryStatement touchStatement;
    public final CacheEntryStatement clearAllStatement;

    /**
     * The four statement helpers are built once per DAO and reused by every later write, so
     * concurrent calls share them through acquire and release.
     */
    public CacheDao(CacheDatabase_Impl database) {
        this.db = database;
        this.insertAdapter = new CacheEntryInsertAdapter(database, 7);
        this.deleteAdapter = new DeleteEntryStatement(database, 1);
        this.touchStatement = new CacheEntryStatement(database, 20);
        this.clearAllStatement = new CacheEntryStatement(database, 22);
    }

    public final Object getAllEntries(Continuation<? super List<CacheEntry>> continuation) {
        // Ascending lastUsedAt puts the least recently used entry first; kind 1 turns all rows
        // into a list, which is empty when the table is.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM cache_entries ORDER BY lastUsedAt ASC", 0);
        CancellationSignal cancellationSignal = new CancellationSignal();
        final int listKind = 1;
        CacheQueryCallable callable = new CacheQueryCallable(this, query, listKind);
        return CoroutinesRoom.execute(this.db, false, cancellationSignal, callable, continuation);
    }

    /** The summed size of all cached files, or null when nothing is cached. */
    public final Object getTotalSize(Continuation<? super Long> continuation) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT SUM(fileSize) FROM cache_entries", 0);
        return CoroutinesRoom.execute(this.db, false, new CancellationSignal(), new CacheQueryCallable(this, query, 2),
                continuation);
    }

    public final Object getEntry(String url, Continuation<? super CacheEntry> continuation) {
        // Kind 0 maps only the first matching row, or gives null when no row has this url.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM cache_entries WHERE url = ?", 1);
        query.bindString(1, url);
        return CoroutinesRoom.execute(this.db, false, new CancellationSignal(), new CacheQueryCallable(this, query, 0),
                continuation);
    }

    public final Object updateLastAccessed(String cacheKey, long now, Continuation<? super Unit> continuation) {
        // Writes run with the transaction flag set and without a CancellationSignal.
        return CoroutinesRoom.execute(this.db, true, new TouchEntryCallable(this, now, cacheKey), continuation);
    }

    public final Object insert(CacheEntry entry, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.db, true, new CacheWriteCallable(this, 0, entry), continuation);
    }

    public final Object delete(CacheEntry entry, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.db, true, new CacheWriteCallable(this, 1, entry), continuation);
    }

    public final Object deleteAll(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.db, true, new RunStatementCallable(this), continuation);
    }
}
