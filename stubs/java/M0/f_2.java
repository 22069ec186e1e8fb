package M0;

import kotlin.text.StringsKt;

/** Stand-in for a minified kotlin.text helper: trimIndent, handed on to kotlin.text.StringsKt. */
public final class f_2 {
    public static String K(String text) {
        return StringsKt.trimIndent(text);
    }
}
