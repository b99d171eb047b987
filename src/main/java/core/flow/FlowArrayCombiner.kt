/*
 * Child collectors feed (index, value) pairs into a channel of capacity n, and the loop drains it
 * in rounds, folding each round into the latest-values array before calling transform once. The
 * nonClosed counter starts at n and is only handed to the launched blocks; the loop ends when a
 * receive from the channel yields no value.
 */
package core.flow

import androidx.lifecycle.w0_2
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * 合并多个 flow 的最新值：每个 flow 在子协程中收集，带下标的值经通道送回；
 * 所有 flow 都至少发出过一个值后，每轮把最新值数组交给 [transform] 处理。
 */
suspend fun CoroutineScope.FlowArrayCombiner(
    flows: Array<out Flow<*>>,
    flowsHolder: w0_2,
    transform: Function3<FlowCollector<*>, Array<Any?>, Continuation<Any?>, Any?>,
    collector: FlowCollector<*>
) {
    val n = flows.size
    // With no flows, transform is never called.
    if (n == 0) return
    val values = arrayOfNulls<Any?>(n)
    // c_2.c 标记尚未收到值的位置
    values.fill(c_2.c, 0, n)
    val channel = Channel<IndexedValue<Any?>>(n)
    val nonClosed = AtomicInteger(n)
    for (index in 0 until n) {
        launch(block = o_2(flows, index, nonClosed, channel))
    }
    val version = ByteArray(n)
    var remaining = n
    var currentVersion: Byte = 0
    while (true) {
        ++currentVersion
        val received: Any? = channel.receiveCatching().getOrNull()
        var read = received as IndexedValue<Any?>? ?: break
        // 同一轮内继续取出通道中已有的值，同一下标再次出现时结束本轮
        while (true) {
            val index = read.index
            val previous = values[index]
            values[index] = read.value
            if (previous === c_2.c) --remaining
            // Worked: with (0,a), (1,b), (0,c) queued, a is stored and slot 0 marked, b is stored
            // and slot 1 marked, then c overwrites a and ends the round, so one transform call
            // sees c and b.
            if (version[index] == currentVersion) break
            version[index] = currentVersion
            val next: Any? = channel.tryReceive().getOrNull()
            read = next as IndexedValue<Any?>? ?: break
        }

        if (remaining == 0) {
            val results = arrayOfNulls<Any?>(flowsHolder.j.size)
            values.copyInto(results)
            // The loop waits here until transform resumes it, so no further values are drained
            // while it runs.
            suspendCoroutineUninterceptedOrReturn<Any?> { transform.invoke(collector, results, it) }
        }
    }
}
