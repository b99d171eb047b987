package tasks

/** One queued task of a support.SerialTaskQueue; [task] is the Runnable to run. */
class TaskNode(@JvmField val task: Any)
