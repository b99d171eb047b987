/*
 * Forwards results to a wrapped continuation while reporting its own, separately supplied
 * coroutine context, so getContext never returns the wrapped one's. For debug stack walking it
 * exposes the wrapped continuation as the caller frame when that continuation is a stack frame,
 * and gives no stack trace element of its own.
 */
package core.flow;

import kotlin.coroutines.jvm.internal.CoroutineStackFrame;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

public final class ContinuationWrapper implements Continuation, CoroutineStackFrame {
    public final Continuation continuation;
    public final CoroutineContext context;

    public ContinuationWrapper(Continuation continuation, CoroutineContext context) {
        this.continuation = continuation;
        this.context = context;
    }

    @Override
    public final CoroutineStackFrame getCallerFrame() {
        Continuation continuation = this.continuation;
        if (continuation instanceof CoroutineStackFrame) {
            return (CoroutineStackFrame) continuation;
        }
        return null;
    }

    @Override
    public final StackTraceElement getStackTraceElement() {
        return null;
    }

    @Override
    public final CoroutineContext getContext() {
        return this.context;
    }

    @Override
    public final void resumeWith(Object obj) {
        // Resumption goes straight through; the stored context plays no part in dispatch here.
        this.continuation.resumeWith(obj);
    }
}
