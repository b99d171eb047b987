/*
 * Wraps FlowCollector.emit as a three-argument function taking the collector, the value and a
 * continuation, so emit can be handed to code that calls suspend functions directly; one shared
 * EMIT_REF instance serves all callers.
 */
package core.flow

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.coroutines.flow.FlowCollector

// 指向收集器 emit 方法的函数引用
class EmitFunctionRef(arity: Int, clazz: Class<*>, name: String, sig: String, flags: Int) :
    FunctionReferenceImpl(arity, clazz, name, sig, flags), Function3<FlowCollector<Any?>, Any?, Continuation<Unit>, Any?> {
        /**
         * Forwards to the collector's emit with the value and continuation unchanged.
         */
        override fun invoke(p1: FlowCollector<Any?>, p2: Any?, p3: Continuation<Unit>): Any? {
            val emit: suspend (Any?) -> Unit = p1::emit
            // Runs emit on the caller's thread with no dispatch; the result is COROUTINE_SUSPENDED
            // when emit suspends, and p3 is resumed later.
            return emit.startCoroutineUninterceptedOrReturn(p2, p3)
        }

        companion object {
            @JvmField
            val EMIT_REF: EmitFunctionRef = EmitFunctionRef(3, FlowCollector::class.java,"emit", "emit(Ljava/lang/Object;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0)
        }
    }
