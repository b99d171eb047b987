package scheduling

import androidx.work.impl.WorkLauncher

/**
 * Stops a started work when its time limit is up: the stop runs as DispatchRunnable kind 11, which
 * stops the token through [launcher].
 */
class StopScheduler(@JvmField val launcher: WorkLauncher)
