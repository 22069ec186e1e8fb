package H0;

import kotlin.jvm.internal.Intrinsics;

/** Stand-in for a minified kotlin-stdlib helper: hands each call on to kotlin.jvm.internal.Intrinsics. */
public final class j_2 {
    public static void e(String name, Object value) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void d(String expression, Object value) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void i(String property) {
        Intrinsics.throwUninitializedPropertyAccessException(property);
    }

    public static boolean a(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    public static void b(Object value) {
        Intrinsics.checkNotNull(value);
    }
}
