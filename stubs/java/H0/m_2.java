package H0;

/** Stand-in for kotlin.jvm.internal.Ref.IntRef under its minified name: a mutable int cell. */
public final class m_2 {
    public int b;
}
