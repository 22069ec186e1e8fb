package eu.melvevan.player.cache;

import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.HashMap;
import java.util.HashSet;

/** Creates, drops and checks the cache_entries table of CacheDatabase. */
public final class SchemaCallback extends RoomOpenHelper.Delegate {
    public final CacheDatabase database;

    public SchemaCallback(CacheDatabase database) {
        super(1);
        this.database = database;
    }

    @Override
    public void createAllTables(SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `cache_entries` (`url` TEXT NOT NULL, `cacheKey` TEXT NOT NULL, "
                + "`filePath` TEXT NOT NULL, `fileSize` INTEGER NOT NULL, `mimeType` TEXT NOT NULL, "
                + "`downloadedAt` INTEGER NOT NULL, `lastUsedAt` INTEGER NOT NULL, "
                + "`contentSignature` TEXT NOT NULL, PRIMARY KEY(`url`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) "
                + "VALUES(42, '5f2ba05d3403b84d54951d30e9e2938f')");
    }

    @Override
    public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `cache_entries`");
    }

    @Override
    public void onCreate(SupportSQLiteDatabase db) {
    }

    @Override
    public void onOpen(SupportSQLiteDatabase db) {
        database.onOpened(db);
    }

    @Override
    public void onPreMigrate(SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
    }

    @Override
    public void onPostMigrate(SupportSQLiteDatabase db) {
    }

    @Override
    public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        HashMap<String, TableInfo.Column> columns = new HashMap<>(8);
        columns.put("url", new TableInfo.Column("url", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        String[][] others = {{"cacheKey", "TEXT"}, {"filePath", "TEXT"}, {"fileSize", "INTEGER"},
                {"mimeType", "TEXT"}, {"downloadedAt", "INTEGER"}, {"lastUsedAt", "INTEGER"},
                {"contentSignature", "TEXT"}};
        for (String[] column : others) {
            columns.put(column[0], new TableInfo.Column(column[0], column[1], true, 0, null,
                    TableInfo.CREATED_FROM_ENTITY));
        }
        TableInfo expected = new TableInfo("cache_entries", columns, new HashSet<>(0), new HashSet<>(0));
        TableInfo existing = TableInfo.read(db, "cache_entries");
        if (!expected.equals(existing)) {
            return new RoomOpenHelper.ValidationResult(false,
                    "cache_entries(app.cache.CacheEntry).\n Expected:\n" + expected + "\n Found:\n" + existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
    }
}
