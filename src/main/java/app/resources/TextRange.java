/*
 * Holds a span between two positions, together with an index, a numeric kind and a label, and
 * exposes them through the Span interface.
 */
package app.resources;

public final class TextRange implements Span {
    public final Position start;
    public final Position end;
    public final int index;
    public final int kind;
    public final String label;

    public TextRange(Position start, Position end, int index, int kind, String label) {
        this.start = start;
        this.end = end;
        this.index = index;
        this.kind = kind;
        this.label = label;
    }
}
