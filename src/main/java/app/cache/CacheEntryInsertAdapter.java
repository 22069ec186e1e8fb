package app.cache;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

/** Inserts a cache entry, replacing the row of the same url. */
public final class CacheEntryInsertAdapter extends EntityInsertionAdapter<CacheEntry> {
    public CacheEntryInsertAdapter(RoomDatabase database, int kind) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "INSERT OR REPLACE INTO `cache_entries` (`url`,`cacheKey`,`filePath`,`fileSize`,`mimeType`,"
                + "`downloadedAt`,`lastUsedAt`,`contentSignature`) VALUES (?,?,?,?,?,?,?,?)";
    }

    @Override
    public void bind(SupportSQLiteStatement statement, CacheEntry entry) {
        statement.bindString(1, entry.url);
        statement.bindString(2, entry.cacheKey);
        statement.bindString(3, entry.filePath);
        statement.bindLong(4, entry.fileSize);
        statement.bindString(5, entry.mimeType);
        statement.bindLong(6, entry.downloadedAt);
        statement.bindLong(7, entry.lastUsedAt);
        statement.bindString(8, entry.contentSignature);
    }
}
