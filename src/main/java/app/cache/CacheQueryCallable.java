/*
 * Executes one acquired Room query against the DAO's database and maps the cursor by kind: 0
 * yields the first row as a CacheEntry or null, 1 yields every row as a list, and any other kind
 * yields the first column of the first row as a Long or null. CacheDao builds one per read and
 * hands it to Room's coroutine executor, which calls call() once. Every branch closes the cursor
 * and releases the query in a finally block, so the same instance must not be called twice.
 */
package app.cache;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import android.database.Cursor;

import androidx.room.util.CursorUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class CacheQueryCallable implements Callable {
    /**
     * CacheDao passes 0 for the lookup by url, 1 for the full list and 2 for the size sum.
     */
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
                Cursor cursor = db.query(this.statement, null);
                try {
                    // Columns are found by name, so their order in SELECT * does not matter; a
                    // missing column throws before any row is read.
                    int urlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "url");
                    int cacheKeyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cacheKey");
                    int filePathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "filePath");
                    int fileSizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fileSize");
                    int mimeTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mimeType");
                    int downloadedAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadedAt");
                    int lastUsedAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastUsedAt");
                    int signatureIndex = CursorUtil.getColumnIndexOrThrow(cursor, "contentSignature");
                    // Text columns read as NULL become null arguments, which the CacheEntry
                    // constructor rejects by throwing; matching rows after the first are ignored.
                    return cursor.moveToFirst() ? new CacheEntry(cursor.isNull(urlIndex) ? null : cursor.getString(urlIndex), cursor.isNull(cacheKeyIndex) ? null : cursor.getString(cacheKeyIndex), cursor.isNull(filePathIndex) ? null : cursor.getString(filePathIndex), cursor.getLong(fileSizeIndex), cursor.isNull(mimeTypeIndex) ? null : cursor.getString(mimeTypeIndex), cursor.getLong(downloadedAtIndex), cursor.getLong(lastUsedAtIndex), cursor.isNull(signatureIndex) ? null : cursor.getString(signatureIndex)) : null;
                } finally {
                    cursor.close();
                    this.statement.release();
                }
            }
            case 1: {
                RoomDatabase db = this.dao.db;
                Cursor cursor = db.query(this.statement, null);
                try {
                    int urlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "url");
                    int cacheKeyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cacheKey");
                    int filePathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "filePath");
                    int fileSizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fileSize");
                    int mimeTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mimeType");
                    int downloadedAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadedAt");
                    int lastUsedAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastUsedAt");
                    int signatureIndex = CursorUtil.getColumnIndexOrThrow(cursor, "contentSignature");
                    // getCount only presizes the list; the cursor starts before the first row, so
                    // moveToNext visits each row once.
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
                    // SUM over no rows gives one row holding NULL, so this returns null; rows with
                    // sizes 100 and 250 give 350.
                    return cursor.moveToFirst() ? (cursor.isNull(0) ? null : Long.valueOf(cursor.getLong(0))) : null;
                } finally {
                    cursor.close();
                    this.statement.release();
                }
            }
        }
    }
}
