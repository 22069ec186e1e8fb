package app.cache;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import android.database.Cursor;

import b0.D_2;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Runs one query picked by kind: 0 reads one cache entry or null, 1 reads all entries as a list,
 * anything else reads one nullable long.
 */
public final class CacheQueryCallable implements Callable {
    public final int kind;
    public final RoomSQLiteQuery statement;
    public final CacheDao dao;

    public CacheQueryCallable(CacheDao cacheDao, RoomSQLiteQuery statement, int kind) {
        this.kind = kind;
        this.dao = cacheDao;
        this.statement = statement;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0: {
                RoomDatabase db = this.dao.db;
                // No cancellation signal is passed to the query itself.
                Cursor cursor = db.query(this.statement, null);
                try {
                    // Column indexes are looked up by name, so the order of columns in the query
                    // does not matter.
                    int urlIndex = D_2.o(cursor, "url");
                    int cacheKeyIndex = D_2.o(cursor, "cacheKey");
                    int filePathIndex = D_2.o(cursor, "filePath");
                    int fileSizeIndex = D_2.o(cursor, "fileSize");
                    int mimeTypeIndex = D_2.o(cursor, "mimeType");
                    int downloadedAtIndex = D_2.o(cursor, "downloadedAt");
                    int lastUsedAtIndex = D_2.o(cursor, "lastUsedAt");
                    int signatureIndex = D_2.o(cursor, "contentSignature");
                    // Only the first row is read; with no rows the result is null. A null text
                    // column reaches CacheEntry, which checks its text fields and would reject it.
                    return cursor.moveToFirst() ? new CacheEntry(cursor.isNull(urlIndex) ? null : cursor.getString(urlIndex), cursor.isNull(cacheKeyIndex) ? null : cursor.getString(cacheKeyIndex), cursor.isNull(filePathIndex) ? null : cursor.getString(filePathIndex), cursor.getLong(fileSizeIndex), cursor.isNull(mimeTypeIndex) ? null : cursor.getString(mimeTypeIndex), cursor.getLong(downloadedAtIndex), cursor.getLong(lastUsedAtIndex), cursor.isNull(signatureIndex) ? null : cursor.getString(signatureIndex)) : null;
                } finally {
                    cursor.close();
                    // The cursor and the query statement are both released after each run, so this
                    // callable is good for one call only.
                    this.statement.release();
                }
            }
            case 1: {
                RoomDatabase db = this.dao.db;
                Cursor cursor = db.query(this.statement, null);
                try {
                    int urlIndex = D_2.o(cursor, "url");
                    int cacheKeyIndex = D_2.o(cursor, "cacheKey");
                    int filePathIndex = D_2.o(cursor, "filePath");
                    int fileSizeIndex = D_2.o(cursor, "fileSize");
                    int mimeTypeIndex = D_2.o(cursor, "mimeType");
                    int downloadedAtIndex = D_2.o(cursor, "downloadedAt");
                    int lastUsedAtIndex = D_2.o(cursor, "lastUsedAt");
                    int signatureIndex = D_2.o(cursor, "contentSignature");
                    // The list is sized to the row count up front; an empty result gives an empty
                    // list, never null.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        arrayList.add(new CacheEntry(cursor.isNull(urlIndex) ? null : cursor.getString(urlIndex), cursor.isNull(cacheKeyIndex) ? null : cursor.getString(cacheKeyIndex), cursor.isNull(filePathIndex) ? null : cursor.getString(filePathIndex), cursor.getLong(fileSizeIndex), cursor.isNull(mimeTypeIndex) ? null : cursor.getString(mimeTypeIndex), cursor.getLong(downloadedAtIndex), cursor.getLong(lastUsedAtIndex), cursor.isNull(signatureIndex) ? null : cursor.getString(signatureIndex)));
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                    this.statement.release();
                }
            }
            default: {
                RoomDatabase db = this.dao.db;
                Cursor cursor = db.query(this.statement, null);
                try {
                    // Null when there are no rows or the first column is SQL NULL, so callers must
                    // tell apart a missing value from zero.
                    return cursor.moveToFirst() ? (cursor.isNull(0) ? null : Long.valueOf(cursor.getLong(0))) : null;
                } finally {
                    cursor.close();
                    this.statement.release();
                }
            }
        }
    }
}
