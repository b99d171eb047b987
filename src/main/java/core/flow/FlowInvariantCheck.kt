package core.flow

import kotlin.jvm.internal.Lambda
import yf.a1_2
import yf.b1_2

class FlowInvariantCheck(@JvmField val owner: w_2) : Lambda<Int>(2), pf.p_2<Int, gf.k_2.a_2, Int> {
    override fun invoke(p1: Int, p2: gf.k_2.a_2): Int {
        // This is a fold step: it returns MIN_VALUE when an element differs from the owner's, and
        // otherwise adds 1 per matching element.
        val key = p2.key
        val ck = owner.j.j(key)
        if (key !== a1_2.i) return if (p2 !== ck) Integer.MIN_VALUE else p1 + 1
        val expected = ck as b1_2?

        val actual = generateSequence(p2 as b1_2, b1_2::parent).find { it === expected || it !is eg.u }
        check(actual === expected) {
                "Flow invariant is violated:\n" +
                "\t\tEmission from another coroutine is detected.\n" +
                "\t\tChild of $actual, expected child of $expected.\n" +
                "\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n" +
                "\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'"
        }
        // A null expected adds nothing to the count.
        return if (expected != null) p1 + 1 else p1
    }
}
