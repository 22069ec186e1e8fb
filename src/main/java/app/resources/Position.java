package app.resources;

/** A place in a text, as a TextRange's start or end. */
public final class Position {
}
