/*
 * A pointer change record: the id and pressed are fixed, while consumed stays mutable so that
 * handlers can mark the event.
 */
package input;

/** One change of a pointer: whether it is down, and whether a gesture already used it. */
public final class InputEvent {
    public final long pointerId;
    public final boolean pressed;
    public boolean consumed;

    public InputEvent(long pointerId, boolean pressed) {
        this.pointerId = pointerId;
        this.pressed = pressed;
    }
}
