package eu.melvevan.player.cache;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteDatabase;

import androidx.room.RoomDatabase;

import app.cache.CacheDao;

public abstract class CacheDatabase extends RoomDatabase {

    /**
     * Volatile so a lazily built instance is seen fully by other threads; the provider guards
     * its creation.
     */
    public static volatile CacheDatabase instance;
    public static final CacheDatabaseProvider provider = new CacheDatabaseProvider();

    /** The one database of the app, built on first use. */
    public static CacheDatabase getInstance(Context context) {
        return provider.getInstance(context);
    }

    /** Called by the schema callback when the database is opened. */
    public final void onOpened(SupportSQLiteDatabase db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
    }

    @Override
    public void clearAllTables() {
        assertNotMainThread();
        beginTransaction();
        try {
            getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `cache_entries`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    /** DAO for the cache_entries table. */
    public abstract CacheDao entryDao();
}
