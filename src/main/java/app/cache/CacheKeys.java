package app.cache;

import app.media.CacheInterceptor;

/** Names the media_cache file of a URL, the same name the cache interceptor looks up. */
public final class CacheKeys {
    public final String keyFor(String url) {
        return CacheInterceptor.cacheFileName(url);
    }
}
