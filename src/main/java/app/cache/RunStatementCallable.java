package app.cache;

import Q.B_2;
import Q.v_2;

import java.util.concurrent.Callable;

public final class RunStatementCallable implements Callable {
    public final CacheDao dao;

    public RunStatementCallable(CacheDao cacheDao) {
        this.dao = cacheDao;
    }

    @Override
    public final Object call() {
        // Runs the clear-all statement inside one transaction.
        B_2 statement = this.dao.clearAllStatement;
        v_2 db = this.dao.db;
        V.j_2 compiled = statement.a();
        try {
            db.c();
            try {
                compiled.a();
                // Marks the transaction successful; without it, the end call in finally rolls the
                // delete back.
                db.o();
                return v0.i_2.a;
            } finally {
                db.j();
            }
        } finally {
            // The compiled statement is always handed back, even when the transaction throws.
            statement.d(compiled);
        }
    }
}
