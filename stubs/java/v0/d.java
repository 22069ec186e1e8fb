package v0;

/** Stand-in for kotlin.Pair under its minified name, read by w0.u_2.F, which builds kotlin.Pairs from it. */
public final class d<A, B> {
    public final A first;
    public final B second;

    public d(A first, B second) {
        this.first = first;
        this.second = second;
    }
}
