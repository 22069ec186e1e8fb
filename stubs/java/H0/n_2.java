package H0;

/** Stand-in for kotlin.jvm.internal.Ref.ObjectRef under its minified name: a mutable reference cell. */
public final class n_2 {
    public Object b;
}
