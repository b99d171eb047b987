/*
 * An immutable record of four final values set together in the constructor; payload and source are
 * untyped, so readers cast them by kind.
 */
package common;

/** A value of some kind with the event it came from (kind 28: the pointer changes of an event). */
public final class Holder {
    public final int kind;
    public final Object payload;
    public final Object source;
    public final boolean consumed;

    public Holder(int kind, Object payload, Object source, boolean consumed) {
        this.kind = kind;
        this.payload = payload;
        this.source = source;
        this.consumed = consumed;
    }
}
