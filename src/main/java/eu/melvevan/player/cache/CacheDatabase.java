package eu.melvevan.player.cache;

import compat.SyncLock;

import persistence.BaseDatabase;

import app.cache.CacheDao;

public abstract class CacheDatabase extends BaseDatabase {

    /**
     * Volatile so a lazily built instance is seen fully by other threads; the lock guards its
     * creation.
     */
    public static volatile CacheDatabase instance;
    public static final SyncLock lock = new SyncLock(21);

    /** DAO for cache_entries-tabellen. */
    public abstract CacheDao entryDao();
}
