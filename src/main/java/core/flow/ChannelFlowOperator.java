/*
 * Runs an operator over an upstream flow in one of two ways. With no context or buffer of its own
 * it runs straight in the collector's coroutine. Otherwise it runs in a producer coroutine that
 * feeds a channel, which the collector drains. Subclasses supply flowCollect, and collect picks
 * the path on every call.
 */
package core.flow;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.channels.ProduceKt;
import kotlinx.coroutines.channels.ProducerScope;
import kotlinx.coroutines.channels.ReceiveChannel;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.FlowKt;

/**
 * A ChannelFlow that applies an operator to an upstream flow. Without a context or buffer of its
 * own the operator collects straight into the collector; otherwise it runs in a producer coroutine
 * in its context and the collector reads what it sends through the buffer.
 */
public abstract class ChannelFlowOperator extends ChannelFlow {
    public final Flow upstream;

    protected ChannelFlowOperator(Flow upstream, CoroutineContext context, int capacity, int onBufferOverflow) {
        super(context, capacity, onBufferOverflow);
        this.upstream = upstream;
    }

    /** Runs the operator, emitting its values to the collector. */
    public abstract Object flowCollect(FlowCollector collector, Continuation continuation);

    @Override
    public Object collect(FlowCollector collector, Continuation continuation) {
        // The context is compared by reference with the empty-context singleton, so only that
        // exact object together with OPTIONAL_CHANNEL skips the channel and emits with no thread
        // hop or buffering.
        if (capacity == OPTIONAL_CHANNEL && context == EmptyCoroutineContext.INSTANCE) {
            return flowCollect(collector, continuation);
        }
        // A changed context without an explicit capacity still needs a channel, so it gets the
        // default buffer.
        int bufferCapacity = capacity == OPTIONAL_CHANNEL ? BUFFERED : capacity;
        // The code indexes BufferOverflow in declaration order: 0 SUSPEND, 1 DROP_OLDEST, 2
        // DROP_LATEST. Any other code throws ArrayIndexOutOfBoundsException.
        BufferOverflow overflow = BufferOverflow.values()[onBufferOverflow];
        return CoroutineScopeKt.coroutineScope((scope, scopeContinuation) -> {
            // The producer is a child of this scope, so collect returns only after the producer
            // finishes. ATOMIC starts the producer even if cancellation arrived first, and emitAll
            // forwards each value until the channel closes.
            ReceiveChannel channel = ProduceKt.produce((CoroutineScope) scope, context, bufferCapacity, overflow,
                    CoroutineStart.ATOMIC, null,
                    (producer, producerContinuation) -> flowCollect(new FlowEmitter((ProducerScope) producer),
                            (Continuation) producerContinuation));
            return FlowKt.emitAll(collector, channel, (Continuation) scopeContinuation);
        }, continuation);
    }
}
