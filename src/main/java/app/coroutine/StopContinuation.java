/*
 * Resume frame for GestureSession.stop that keeps the owning session, the state label and the
 * value it was resumed with.
 */
package app.coroutine;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StopContinuation extends ContinuationImpl {
    public GestureSession result;
    public int label;
    public Object result2;
    public final GestureSession owner;

    public StopContinuation(GestureSession owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // The resumed value goes into result2 before label's sign bit is set and owner.stop is
        // re-entered with this frame.
        this.result2 = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.stop(this);
    }
}
