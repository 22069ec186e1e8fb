package runtime;

import kotlin.jvm.internal.Intrinsics;

/** Stand-in for a minified kotlin-stdlib helper: hands on to kotlin.jvm.internal.Intrinsics.areEqual. */
public final class Checks {
    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }
}
