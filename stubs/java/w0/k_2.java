package w0;

import kotlin.collections.CollectionsKt;

/** Stand-in for a minified kotlin.collections helper: collectionSizeOrDefault(items, 10). */
public final class k_2 {
    public static int N(Iterable<?> items) {
        return CollectionsKt.collectionSizeOrDefault(items, 10);
    }
}
