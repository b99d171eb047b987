/*
 * Holds the context, buffer capacity and overflow rule that a buffered flow runs with, and merges
 * new settings into them through create. A subclass supplies fuse, which builds a copy with the
 * merged settings; create calls it only when something actually changes, so a request that changes
 * nothing returns this same instance and no new flow is built.
 */
package core.flow;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.flow.Flow;

/**
 * A flow that runs in a given context and hands its values on through a buffer of the given
 * capacity (-3: no buffer of its own unless the context changes, -2: the default buffer, -1:
 * conflated, 0: rendezvous) and overflow rule (0 suspend, 1 drop the oldest, 2 drop the latest).
 * Flow operators fuse into it instead of stacking another buffer.
 */
public abstract class ChannelFlow implements FlowProducer {
    public static final int OPTIONAL_CHANNEL = -3;
    public static final int BUFFERED = -2;

    public final CoroutineContext context;
    public final int capacity;
    public final int onBufferOverflow;

    protected ChannelFlow(CoroutineContext context, int capacity, int onBufferOverflow) {
        this.context = context;
        this.capacity = capacity;
        this.onBufferOverflow = onBufferOverflow;
    }

    /** The same flow with other settings. */
    public abstract ChannelFlow fuse(CoroutineContext context, int capacity, int onBufferOverflow);

    /** The flow the operator reads from, when it reads one unchanged; null otherwise. */
    public Flow upstreamFlow() {
        return null;
    }

    @Override
    public Flow create(CoroutineContext context, int capacity, int onBufferOverflow) {
        // This flow's own context elements win over the ones added from outside.
        CoroutineContext newContext = context.plus(this.context);
        // An incoming capacity of OPTIONAL_CHANNEL asks for no particular buffer, so both capacity
        // and overflow rule stay as they are: with this.capacity 0, create(ctx, -3, 2) keeps
        // capacity 0 and its own overflow rule, not 2.
        int newCapacity = capacity == OPTIONAL_CHANNEL ? this.capacity : capacity;
        int newOverflow = capacity == OPTIONAL_CHANNEL ? this.onBufferOverflow : onBufferOverflow;
        if (newContext.equals(this.context) && newCapacity == this.capacity && newOverflow == this.onBufferOverflow) {
            return this;
        }
        return fuse(newContext, newCapacity, newOverflow);
    }
}
