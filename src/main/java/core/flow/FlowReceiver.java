/*
 * Wraps a channel in a resumable receive that returns its next value, sharing one frame between
 * the first call and a resumption.
 */
package core.flow;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.channels.ReceiveChannel;

/**
 * Takes the values of a channel one at a time: receive suspends until the channel holds a value
 * and returns it (resumed through its ReceiverStateMachine when it had to wait).
 */
public class FlowReceiver {
    public final ReceiveChannel channel;

    public FlowReceiver(ReceiveChannel channel) {
        this.channel = channel;
    }

    /** The next value of the channel; the first argument is unused (null on resumption). */
    public Object receive(Object unused, Continuation continuation) {
        ReceiverStateMachine frame;
        // A resumed frame of this type carries the top bit; clearing it and reusing the frame lets
        // case 1 pick up the value the channel delivered.
        if (continuation instanceof ReceiverStateMachine
                && (((ReceiverStateMachine) continuation).labelBits & Integer.MIN_VALUE) != 0) {
            frame = (ReceiverStateMachine) continuation;
            frame.labelBits -= Integer.MIN_VALUE;
        } else {
            frame = new ReceiverStateMachine(this, continuation);
        }
        Object result = frame.result;
        switch (frame.labelBits) {
            case 0:
                ResultKt.throwOnFailure(result);
                // Set before receiving so that a suspended receive resumes at case 1. A closed
                // channel makes receive fail instead of returning, and a failure delivered on
                // resumption is rethrown by throwOnFailure.
                frame.labelBits = 1;
                result = this.channel.receive(frame);
                if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return result;
                }
                return result;
            case 1:
                ResultKt.throwOnFailure(result);
                return result;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
    }
}
