/*
 * Gives flows a suspending collect that delegates to collectSafely and returns Unit, keeping its
 * own resumable frame so a suspended collect can continue where it stopped.
 */
package core.flow;

import core.functional.UnitValue;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * A flow whose collect runs collectSafely once per collector; collect may suspend, and is then
 * resumed through its CollectStateMachine.
 */
public abstract class CollectingFlow implements Flow {

    /** Emits this flow's values to the collector. */
    public abstract Object collectSafely(FlowCollector collector, Continuation continuation);

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        CollectStateMachine frame;
        // A frame of this type with the top bit set is being resumed, so it is reused with the bit
        // cleared; any other continuation is wrapped in a new frame.
        if (continuation instanceof CollectStateMachine
                && (((CollectStateMachine) continuation).labelBits & Integer.MIN_VALUE) != 0) {
            frame = (CollectStateMachine) continuation;
            frame.labelBits -= Integer.MIN_VALUE;
        } else {
            frame = new CollectStateMachine(this, continuation);
        }
        Object result = frame.pendingValue;
        switch (frame.labelBits) {
            case 0:
                ResultKt.throwOnFailure(result);
                frame.stateOwner = this;
                // The state moves on before the call so that, if collectSafely suspends, the
                // resumption re-enters at case 1 instead of starting over.
                frame.labelBits = 1;
                if (collectSafely(collector, frame) == CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return CoroutineSingletons.COROUTINE_SUSPENDED;
                }
                break;
            case 1:
                // On resumption any failure from collectSafely is rethrown here; otherwise collect
                // completes with Unit.
                ResultKt.throwOnFailure(result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        return UnitValue.UNIT;
    }
}
