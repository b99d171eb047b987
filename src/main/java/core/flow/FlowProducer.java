package core.flow;

import coroutines.CoroutineContext;

import flows.Flow;

public interface FlowProducer<T> extends Flow<T> {
    /**
     * Builds a flow with the given context, capacity and overflow settings.
     */
    Flow create(CoroutineContext context, int capacity, int onBufferOverflow);
}
