package w0;

import java.util.List;

import kotlin.collections.CollectionsKt;

/** Stand-in for minified kotlin.collections helpers: each call is handed on to CollectionsKt. */
public final class i_2 {
    public static <T> List<T> X(Iterable<? extends T> items) {
        return CollectionsKt.toList(items);
    }

    public static <T> T T(List<? extends T> items) {
        return CollectionsKt.last(items);
    }

    public static String S(Iterable<?> items, CharSequence separator, CharSequence prefix, CharSequence postfix,
            Object transform, int defaults) {
        return CollectionsKt.joinToString(items, separator, "", "", -1, "...", null);
    }
}
