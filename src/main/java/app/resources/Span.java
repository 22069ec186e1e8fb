package app.resources;

/** A stretch of text between two positions. */
public interface Span {
}
