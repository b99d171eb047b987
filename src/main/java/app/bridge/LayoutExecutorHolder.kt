package app.bridge

import androidx.window.layout.w_2
import java.util.concurrent.Executor
import yf.r1_2

/**
 * Pairs a window layout source with an executor, together with the job and state kept for it.
 */
class LayoutExecutorHolder(
    val windowLayout: w_2,
    val executor: Executor,
) {
    /**
     * Empty until a job is started for this holder.
     */
    var job: r1_2? = null
    /**
     * Empty until state is kept for this holder.
     */
    var stateFlow: kg.i? = null
}
