package app.cache;

import app.media.CacheInterceptor;

import eu.melvevan.player.cache.CacheDatabase;

import java.io.File;

import kotlin.jvm.functions.Function0;

/** Lazy initializers for the cache module: the media_cache directory, the
 * CacheDatabase, its entry DAO, the CacheClient for that directory and the
 * CacheInterceptor, picked by [kind]. */
public final class CacheModuleFactory implements Function0 {
    public final int kind;
    public final CacheManager owner;

    public CacheModuleFactory(CacheManager cacheManager, int kind) {
        this.kind = kind;
        this.owner = cacheManager;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // getExternalFilesDir may return null when storage is missing; File then treats
                // the name as a relative path.
                File file = new File(this.owner.watchdog.getExternalFilesDir(null), "media_cache");
                if (!file.exists()) {
                    // mkdirs failing is ignored, so the directory may still be missing afterwards.
                    file.mkdirs();
                }
                return file;
            case 1:
                return CacheDatabase.provider.getInstance(this.owner.watchdog);
            case 2:
                // The DAO comes from the database lazy value, so that one is built first.
                return this.owner.database.getValue().entryDao();
            case 3:
                // The client uses the directory from the first lazy value.
                return new CacheClient(this.owner.cacheDir.getValue());
            default:
                return new CacheInterceptor(this.owner.watchdog);
        }
    }
}
