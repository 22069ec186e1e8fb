package v0;

import kotlin.Unit;

/** Stand-in for the minified name of kotlin.Unit's single value. */
public final class i_2 {
    public static final Unit a = Unit.INSTANCE;
}
