package eu.melvevan.player.cache;

import android.content.Context;

import androidx.room.Room;

/** CacheDatabase's companion: builds the one database under its lock. */
public final class CacheDatabaseProvider {
    public CacheDatabase getInstance(Context context) {
        CacheDatabase database = CacheDatabase.instance;
        if (database != null) {
            return database;
        }
        synchronized (this) {
            if (CacheDatabase.instance == null) {
                CacheDatabase.instance = Room.databaseBuilder(context.getApplicationContext(),
                        CacheDatabase.class, "melvevan_cache.db").build();
            }
            return CacheDatabase.instance;
        }
    }
}
