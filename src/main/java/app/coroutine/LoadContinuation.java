/*
 * Resume frame for GestureSupport.load that keeps the suspend label, the last resumed result and
 * the InputScope owner between suspensions.
 */
package app.coroutine;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import gesture.GestureSupport;
import input.InputScope;

public final class LoadContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public InputScope owner;

    public LoadContinuation(Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Once the result is saved, label's sign bit is set and load is re-entered with null and
        // this frame.
        this.label |= Integer.MIN_VALUE;
        return GestureSupport.load(null, this);
    }
}
