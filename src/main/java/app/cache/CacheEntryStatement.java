package app.cache;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * The cache DAO's shared statements, picked by kind: 1 deletes the entry of a url, 20 sets the
 * lastUsedAt of a cache key's entry, any other deletes every entry.
 */
public class CacheEntryStatement extends SharedSQLiteStatement {
    public final int kind;

    public CacheEntryStatement(RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    public final String createQuery() {
        switch (kind) {
            case 1:
                return "DELETE FROM cache_entries WHERE url = ?";
            case 20:
                return "UPDATE cache_entries SET lastUsedAt = ? WHERE cacheKey = ?";
            default:
                return "DELETE FROM cache_entries";
        }
    }
}
