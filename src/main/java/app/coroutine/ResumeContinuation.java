/*
 * Resume frame for PointerAwaits.awaitResume that carries its label, the InputEvent session, the
 * resumed value and the InputScope owner across suspensions.
 */
package app.coroutine;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import input.InputEvent;
import input.InputScope;

public final class ResumeContinuation extends ContinuationImpl {
    public int label;
    public InputEvent session;
    public Object value;
    public InputScope owner;

    public ResumeContinuation(Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.value = obj;
        // The value is stored first, then label's sign bit is set and awaitResume is re-entered
        // with two nulls and this frame.
        this.label |= Integer.MIN_VALUE;
        return PointerAwaits.awaitResume(null, null, this);
    }
}
