package app.bridge

import androidx.window.layout.WindowInfoTracker
import java.util.concurrent.Executor
import kotlinx.coroutines.Job

/**
 * Pairs a window layout source with an executor, together with the job and state kept for it.
 */
class LayoutExecutorHolder(
    val windowLayout: WindowInfoTracker,
    val executor: Executor,
) {
    /**
     * Empty until a job is started for this holder.
     */
    var job: Job? = null
    /**
     * The pane layout told of folding feature changes; empty until one listens.
     */
    var holder: kg.i? = null
}
