package pointer;

/** A node that handles the pointer events that reach it. */
public interface PointerHandler {
}
