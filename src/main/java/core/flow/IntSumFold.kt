/*
 * Counts context elements when used with fold: context.fold(0, SUM_FOLD) over three elements gives
 * 3, and the element itself is never read.
 */
package core.flow

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Lambda

/**
 * 整数累加折叠操作：每遇到一个元素，累加值加 1。
 */
class IntSumFold(arity: Int) : Lambda<Int>(arity), Function2<Int, CoroutineContext.Element, Int> {

    // 执行累加：accumulator + 1 → 新的累加结果
    override fun invoke(sum: Int, element: CoroutineContext.Element): Int {
        return sum + 1
    }

    companion object {
        // 单例实例
        @JvmField
        val SUM_FOLD = IntSumFold(2)
    }
}
