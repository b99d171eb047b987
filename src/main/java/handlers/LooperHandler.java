/*
 * A Handler bound to the given looper's thread, tagged with an int kind that callers can read.
 */
package handlers;

import android.os.Handler;
import android.os.Looper;

/** A Handler on the given looper; the kind tells which part posts through it. */
public final class LooperHandler extends Handler {
    public final int kind;

    public LooperHandler(Looper looper, int kind) {
        super(looper);
        this.kind = kind;
    }
}
