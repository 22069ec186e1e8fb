package M0;

import kotlin.text.StringsKt;

/** Stand-in for a minified kotlin.text helper: endsWith, handed on to kotlin.text.StringsKt. */
public final class m_2 {
    public static boolean O(String text, String suffix, boolean ignoreCase) {
        return StringsKt.endsWith(text, suffix, ignoreCase);
    }
}
