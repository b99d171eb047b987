/*
 * Abstract body whose c sends values into the given producer scope's channel.
 */
package cg

import kotlinx.coroutines.channels.ProducerScope

/** A flow that produces its values into a channel scope (a channel-backed flow's body). */
abstract class e_2 {
    abstract suspend fun c(scope: ProducerScope<Any?>)
}
