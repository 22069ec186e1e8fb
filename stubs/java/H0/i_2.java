package H0;

/** Stand-in for the Kotlin compiler's minified string and hash helpers, in plain Java. */
public final class i_2 {
    public static int b(String value, int hash, int multiplier) {
        return (hash + value.hashCode()) * multiplier;
    }

    public static String d(String head, int number, String tail) {
        return head + number + tail;
    }

    public static String h(StringBuilder builder, String value, String tail) {
        return builder.append(value).append(tail).toString();
    }
}
