/*
 * Abstract step whose f emits values straight to the given flow collector.
 */
package cg

import kotlinx.coroutines.flow.FlowCollector

/** A flow operator that collects its upstream straight into a collector. */
abstract class f_2 {
    abstract suspend fun f(collector: FlowCollector<Any?>)
}
