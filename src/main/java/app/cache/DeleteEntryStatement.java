package app.cache;

import androidx.room.RoomDatabase;

/** The cache DAO's delete-by-url statement (kind 1 of {@link CacheEntryStatement}). */
public final class DeleteEntryStatement extends CacheEntryStatement {
    public DeleteEntryStatement(RoomDatabase database, int kind) {
        super(database, kind);
    }
}
