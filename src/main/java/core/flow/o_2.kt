/*
 * Forwards one of several flows into a shared channel and takes part in deciding when that channel
 * closes.
 */
package core.flow

import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.yield

/**
 * The child coroutine of [FlowArrayCombiner] for one flow: sends each value of flows[index],
 * tagged with its index, into the shared channel; the last flow to finish closes the channel.
 */
class o_2(
    private val flows: Array<out Flow<*>>,
    private val index: Int,
    private val nonClosed: AtomicInteger,
    private val channel: SendChannel<IndexedValue<Any?>>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            flows[index].collect { value ->
                channel.send(IndexedValue(index, value))
                // Lets the other flows' values in before this one emits again.
                yield()
            }
        } finally {
            // This runs in finally, so a flow that fails or is cancelled still counts as done.
            // Every child shares the counter, and only the decrement that reaches zero closes the
            // channel, so it closes once.
            if (nonClosed.decrementAndGet() == 0) {
                channel.close()
            }
        }
    }
}
