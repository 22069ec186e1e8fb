package app.cache;

import java.util.Iterator;

/**
 * Saved state for enforceSizeLimit across suspensions: the entry being looked at, the running size
 * total and the iterator.
 */
public final class CacheScanContinuation extends B0.c_2 {
    public CacheManager receiver;
    public CacheEntry entry;
    public long totalSize;
    public Iterator iterator;
    public int label;
    public Object result;
    public final CacheManager manager;

    public CacheScanContinuation(CacheManager cacheManager, B0.c_2 continuation) {
        super(continuation);
        this.manager = cacheManager;
    }

    @Override
    public final Object i(Object obj) {
        this.result = obj;
        // The top bit of label flags a resume, telling enforceSizeLimit to continue from this
        // saved frame.
        this.label |= Integer.MIN_VALUE;
        return CacheManager.enforceSizeLimit(this.manager, this);
    }
}
