/*
 * Folds over the elements of a coroutine context, looking each key up in owner.j: a matching
 * non-Job element adds 1 to the count, a differing one returns Integer.MIN_VALUE, and a Job must
 * descend from the expected Job or the fold throws IllegalStateException.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER") // ScopeCoroutine is internal to kotlinx.coroutines

package core.flow

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.Job
import kotlinx.coroutines.internal.ScopeCoroutine

class FlowInvariantCheck(@JvmField val owner: w_2) : Lambda<Int>(2), Function2<Int, CoroutineContext.Element, Int> {
    override fun invoke(p1: Int, p2: CoroutineContext.Element): Int {
        val key = p2.key
        val ck = owner.j[key]
        if (key !== Job) return if (p2 !== ck) Integer.MIN_VALUE else p1 + 1
        val expected = ck as Job?

        val actual = generateSequence(p2 as Job) { it.parent }.find { it === expected || it !is ScopeCoroutine<*> }
        check(actual === expected) {
                "Flow invariant is violated:\n" +
                "\t\tEmission from another coroutine is detected.\n" +
                "\t\tChild of $actual, expected child of $expected.\n" +
                "\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n" +
                "\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'"
        }
        return if (expected != null) p1 + 1 else p1
    }
}
