package w0;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/** Stand-in for a minified kotlin.collections helper: mapOf, handed on to kotlin.collections.MapsKt. */
public final class u_2 {
    @SafeVarargs
    public static <K, V> Map<K, V> F(v0.d<K, V>... pairs) {
        Pair<K, V>[] kotlinPairs = new Pair[pairs.length];
        for (int i = 0; i < pairs.length; i++) {
            kotlinPairs[i] = new Pair<>(pairs[i].first, pairs[i].second);
        }
        return MapsKt.mapOf(kotlinPairs);
    }
}
