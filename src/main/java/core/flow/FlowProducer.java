/*
 * Flow that can be recreated with a new context, buffer capacity and overflow mode.
 */
package core.flow;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.flow.Flow;

public interface FlowProducer<T> extends Flow<T> {
    Flow create(CoroutineContext context, int capacity, int onBufferOverflow);
}
