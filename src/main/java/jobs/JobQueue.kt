/*
 * Shared state for tracking the running worker of each work spec id and the listeners to tell,
 * guarded by one lock object.
 */
package jobs

import androidx.work.Logger
import androidx.work.impl.ExecutionListener
import androidx.work.impl.WorkerWrapper

/**
 * The work processor's bookkeeping: the worker running for each work spec id and the
 * listeners told when a worker has executed. Changes happen under [lock].
 */
open class JobQueue {
    @JvmField
    val lock = Any()

    @JvmField
    val listeners: MutableList<ExecutionListener> = ArrayList()

    /**
     * The map is not synchronized itself; holding lock is what keeps it consistent across threads.
     */
    private val tokens = HashMap<String, WorkerWrapper>()

    /** The worker running for [workSpecId], or null. Call under [lock]. */
    fun findToken(workSpecId: String): WorkerWrapper? = tokens[workSpecId]

    /** Forgets the worker of [workSpecId] and returns it. Call under [lock]. */
    fun removeToken(workSpecId: String): WorkerWrapper? = tokens.remove(workSpecId)

    /**
     * TAG is computed once, with WorkManager's Logger prefix.
     */
    companion object {
        @JvmField
        val TAG: String = Logger.tagWithPrefix("Processor")
    }
}
