package M0;

import kotlin.text.StringsKt;

/** Stand-in for a minified kotlin.text helper: toLongOrNull, handed on to kotlin.text.StringsKt. */
public final class l_2 {
    public static Long N(String text) {
        return StringsKt.toLongOrNull(text);
    }
}
