/*
 * Keeps at most one task running: execute queues a task and starts it only when none is active.
 */
package support

import app.callback2.DispatchRunnable
import java.util.ArrayDeque
import java.util.concurrent.Executor
import tasks.TaskNode

/**
 * Runs the tasks given to it one after another on [executor]: each runs as DispatchRunnable kind
 * 24, which reports back through [onTaskFinished] so that the next one starts.
 */
class SerialTaskQueue(private val executor: Executor) : Executor {
    private val lock = Any()
    private val tasks = ArrayDeque<TaskNode>()
    private var active: TaskNode? = null

    override fun execute(command: Runnable) {
        synchronized(lock) {
            tasks.add(TaskNode(command))
            if (active == null) scheduleNext()
        }
    }

    fun onTaskFinished(node: TaskNode) {
        synchronized(lock) {
            // A report from a node that is not the active one is ignored, so a stale or repeated
            // report cannot start two tasks at once.
            if (active === node) scheduleNext()
        }
    }

    private fun scheduleNext() {
        val next = tasks.poll()
        // When the queue is empty, active becomes null, so the next execute starts its task at
        // once.
        active = next
        if (next != null) executor.execute(DispatchRunnable(next, this, 24))
    }
}
