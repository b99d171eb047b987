/*
 * Stores the resume value and sets the label's sign bit to mark a resumption. It then re-enters
 * FlowReceiver.receive with itself as the continuation, passing null as the first argument.
 */
package core.flow;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.Continuation;

/**
 * Continuation that resumes {@link FlowReceiver#receive} after a suspension.
 */
public final class ReceiverStateMachine extends ContinuationImpl {
    public final FlowReceiver owner;

    public int labelBits;

    public Object result;

    public ReceiverStateMachine(FlowReceiver receiver, Continuation continuation) {
        super(continuation);
        this.owner = receiver;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.labelBits |= Integer.MIN_VALUE;
        return this.owner.receive(null, this);
    }
}
