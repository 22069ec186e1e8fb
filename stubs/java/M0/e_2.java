package M0;

import kotlin.text.StringsKt;

/** Stand-in for minified kotlin.text helpers: each call is handed on to kotlin.text.StringsKt. */
public final class e_2 {
    public static boolean c0(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    public static CharSequence t0(CharSequence text) {
        return StringsKt.trim(text);
    }

    /** Drops the JSON quotes around a script result. */
    public static String i0(String text) {
        return StringsKt.removeSurrounding(text, "\"");
    }

    public static String r0(String text, String delimiter) {
        return StringsKt.substringBefore(text, delimiter, text);
    }

    public static String q0(String text, char delimiter) {
        return StringsKt.substringBefore(text, delimiter, text);
    }

    public static String p0(String text, char delimiter) {
        return StringsKt.substringAfterLast(text, delimiter, text);
    }

    public static boolean V(CharSequence text, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(text, other, ignoreCase);
    }

    public static int Z(CharSequence text, char c, int startIndex, boolean ignoreCase, int defaults) {
        return StringsKt.indexOf(text, c, startIndex, ignoreCase);
    }

    public static int d0(CharSequence text, char c, int startIndex, int defaults) {
        return StringsKt.lastIndexOf(text, c, StringsKt.getLastIndex(text), false);
    }

    public static String s0(int n, String text) {
        return StringsKt.take(text, n);
    }
}
