/*
 * Holds a cache directory alongside one shared OkHttp client whose connect timeout is 30 seconds
 * and whose read and write timeouts are 60 seconds each.
 */
package app.cache;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class CacheClient {
    public final OkHttpClient httpClient;
    public final File cacheDir;

    public CacheClient(File cacheDir) {
        this.cacheDir = cacheDir;
        this.httpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
    }
}
