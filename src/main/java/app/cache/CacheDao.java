package app.cache;

import Q.y_2;

import android.os.CancellationSignal;

import eu.melvevan.player.cache.CacheDatabase_Impl;

import k0.o_2;

/**
 * Entry DAO that owns the insert, delete, touch and clear statements built for one database.
 */
public final class CacheDao {
    public final CacheDatabase_Impl db;
    public final k0.b_2 insertAdapter;
    public final o_2 deleteAdapter;
    public final k0.h touchStatement;
    public final k0.h clearAllStatement;

    public CacheDao(CacheDatabase_Impl database) {
        this.db = database;
        // The numbers only choose which statement each generic helper builds.
        this.insertAdapter = new k0.b_2(database, 7);
        this.deleteAdapter = new o_2(database, 1);
        this.touchStatement = new k0.h(database, 20);
        // built but never kept
        new k0.h(database, 21);
        this.clearAllStatement = new k0.h(database, 22);
    }

    public final Object getAllEntries(B0.c_2 continuation) {
        // Oldest-used entries come first, the order eviction needs.
        final y_2 acquire = y_2.a(0, "SELECT * FROM cache_entries ORDER BY lastUsedAt ASC");
        CancellationSignal createCancellationSignal = new CancellationSignal();
        final int i = 1;
        CacheQueryCallable acquireCallable = new CacheQueryCallable(this, acquire, i);
        // Runs the list query through the database with a fresh cancellation signal tied to the
        // continuation.
        return Q.h.b(this.db, createCancellationSignal, acquireCallable, continuation);
    }
}
