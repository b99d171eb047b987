/*
 * Saves the resume value in pendingValue and re-enters CollectingFlow.collect with itself as the
 * continuation, so collection continues from the state held in these fields.
 */
package core.flow;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.Continuation;

/**
 * Continuation that resumes {@link CollectingFlow#collect} after a suspension.
 */
public final class CollectStateMachine extends ContinuationImpl {
    public final CollectingFlow owner;
    public int labelBits;
    public Object result;
    public Object pendingValue;
    public CollectingFlow stateOwner;

    public CollectStateMachine(CollectingFlow owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.pendingValue = result;
        // Setting the sign bit of the label follows Kotlin's compiled state-machine convention of
        // marking a resumption, which collect can test to reuse this object.
        labelBits |= Integer.MIN_VALUE;
        return owner.collect(null, this);
    }
}
