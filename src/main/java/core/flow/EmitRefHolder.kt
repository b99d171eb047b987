/*
 * Re-exposes EMIT_REF typed with non-null collector and value; the cast is unchecked and the
 * object stays the same.
 */
package core.flow

import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.FlowCollector

abstract class EmitRefHolder {
    companion object {
        @JvmField
        val emitRef: Function3<FlowCollector<Any>, Any, Continuation<Unit>, Any?> =
            EmitFunctionRef.EMIT_REF as Function3<FlowCollector<Any>, Any, Continuation<Unit>, Any?>
    }
}
