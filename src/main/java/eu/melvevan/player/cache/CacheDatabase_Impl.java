/*
 * Room database for the cache, backed by the single cache_entries table. It builds the SQLite open
 * helper around a schema callback, watches only cache_entries for changes, declares no
 * auto-migrations and no type converters, and lazily creates one CacheDao per database instance.
 */
package eu.melvevan.player.cache;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.cache.CacheDao;

public final class CacheDatabase_Impl extends CacheDatabase {

    public volatile CacheDao _entryDao;

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The two strings are the schema identity and legacy hashes that Room checks against the
        // stored schema when opening the file.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration,
                new SchemaCallback(this), "5f2ba05d3403b84d54951d30e9e2938f", "8257cb8713adc243d239aff497e0e9d3");

        // The helper factory supplied in the configuration builds the real SQLite helper, so the
        // configuration decides which implementation backs the database.
        final SupportSQLiteOpenHelper.Configuration _helperConfig = new SupportSQLiteOpenHelper.Configuration(configuration.context,
                configuration.name, _openCallback, false, false);

        return configuration.sqliteOpenHelperFactory.create(_helperConfig);
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // The empty maps mean no shadow tables and no views, so cache_entries is the only table
        // whose changes reach observers.
        return new InvalidationTracker(this, new HashMap<String, String>(0),
                new HashMap<String, Set<String>>(0), "cache_entries");
    }

    @Override
    public final List getAutoMigrations(Map autoMigrationSpecs) {
        return new ArrayList<>();
    }

    @Override
    public final Set getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    @Override
    public final Map getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _converters = new HashMap<>();
        // CacheDao is registered with an empty list because it needs no type converters.
        _converters.put(CacheDao.class, Collections.<Class<?>>emptyList());
        return _converters;
    }

    @Override
    public final CacheDao entryDao() {
        // This check runs without the lock for speed, and the volatile field makes sure another
        // thread sees a fully built DAO. The check is repeated inside the lock so that two callers
        // racing here still share a single DAO.
        if (_entryDao != null) return _entryDao;
        synchronized (this) {
            if (_entryDao == null) {
                _entryDao = new CacheDao(this);
            }
            return _entryDao;
        }
    }
}
