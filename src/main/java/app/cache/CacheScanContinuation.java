/*
 * Resumption object for CacheManager.enforceSizeLimit; its public fields are slots that outlive a
 * suspension, and invokeSuspend re-enters that method with this same object.
 */
package app.cache;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.util.Iterator;

public final class CacheScanContinuation extends ContinuationImpl {
    public CacheManager receiver;
    public CacheEntry entry;
    public long totalSize;
    public Iterator iterator;
    public int label;
    public Object result;
    public final CacheManager manager;

    public CacheScanContinuation(CacheManager cacheManager, Continuation continuation) {
        super(continuation);
        this.manager = cacheManager;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // Stores the resumed value and sets label's top bit before the re-entry.
        return this.manager.enforceSizeLimit(this);
    }
}
