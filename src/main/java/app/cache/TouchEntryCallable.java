package app.cache;

import Q.B_2;
import Q.v_2;

import java.util.concurrent.Callable;

/**
 * Sets the last-used time of the entry with the given cache key to now.
 */
public final class TouchEntryCallable implements Callable {
    public final CacheDao dao;
    public final long now;
    public final String cacheKey;

    public TouchEntryCallable(CacheDao cacheDao, long now, String cacheKey) {
        this.dao = cacheDao;
        this.now = now;
        this.cacheKey = cacheKey;
    }

    @Override
    public final Object call() {
        v_2 db = this.dao.db;
        B_2 statement = this.dao.touchStatement;
        V.j_2 compiled = statement.a();
        // Binds are done before the try, so a failure while binding never hands the compiled
        // statement back.
        compiled.u(1, this.now);
        String key = this.cacheKey;
        if (key == null) {
            // A null key is bound as SQL NULL at position 2.
            compiled.G(2);
        } else {
            compiled.r(2, key);
        }
        try {
            db.c();
            try {
                compiled.a();
                db.o();
                return v0.i_2.a;
            } finally {
                db.j();
            }
        } finally {
            // The statement is returned after the transaction ends, success or not.
            statement.d(compiled);
        }
    }
}
