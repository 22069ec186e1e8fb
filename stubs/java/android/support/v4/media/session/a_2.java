package android.support.v4.media.session;

import java.io.Closeable;

import kotlin.ResultKt;
import kotlin.io.CloseableKt;

/** Stand-in for minified kotlin-stdlib helpers: Result.throwOnFailure and Closeable.closeFinally. */
public final class a_2 {
    public static void z(Object result) {
        ResultKt.throwOnFailure(result);
    }

    public static void h(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }
}
