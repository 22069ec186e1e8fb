package app.cache;

/**
 * Holds the state for one suspended run of hasMissingFiles.
 */
public final class CacheStoreContinuation extends B0.c_2 {
    public int label;
    public Object result;
    public final CacheManager manager;

    public CacheStoreContinuation(CacheManager cacheManager, B0.c_2 continuation) {
        super(continuation);
        this.manager = cacheManager;
    }

    @Override
    public final Object i(Object obj) {
        this.result = obj;
        // Setting the top bit marks a resumed call, so the method reuses this frame instead of
        // making a new one.
        this.label |= Integer.MIN_VALUE;
        return CacheManager.hasMissingFiles(this.manager, this);
    }
}
