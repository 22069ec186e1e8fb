/*
 * Resumption object for CacheManager.allFilesPresent: on resume it stores the result, sets label's
 * top bit and calls allFilesPresent again with itself, keeping no other saved state.
 */
package app.cache;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CacheStoreContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final CacheManager manager;

    public CacheStoreContinuation(CacheManager cacheManager, Continuation continuation) {
        super(continuation);
        this.manager = cacheManager;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.manager.allFilesPresent(this);
    }
}
