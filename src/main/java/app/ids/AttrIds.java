package app.ids;

/** The attributes a colour state list item is read with, by index: color, alpha, lStar, app alpha, app lStar. */
public final class AttrIds {
    public static final int[] themeAttrs = q.a_2.a;
}
