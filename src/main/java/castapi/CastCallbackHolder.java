/*
 * Pairs a request with one callback binder; the field is final, so the holder never swaps it.
 */
package castapi;

/** Holds the callback binder handed to the cast service with a request. */
public final class CastCallbackHolder {
    public final CastCallbackBinder callback;

    public CastCallbackHolder(CastCallbackBinder callback) {
        this.callback = callback;
    }
}
