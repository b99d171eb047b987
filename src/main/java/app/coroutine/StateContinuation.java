/*
 * Resume frame for PointerAwaits.awaitState that carries its label, InputEvent session, strict
 * flag, resumed value and InputScope owner across suspensions.
 */
package app.coroutine;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import input.InputEvent;
import input.InputScope;

public final class StateContinuation extends ContinuationImpl {
    public int label;
    public InputEvent session;
    public boolean strict;
    public Object value;
    public InputScope owner;

    public StateContinuation(Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.value = obj;
        // After the value is saved, awaitState is re-entered with null, false, null and this
        // frame.
        this.label |= Integer.MIN_VALUE;
        return PointerAwaits.awaitState(null, false, null, this);
    }
}
