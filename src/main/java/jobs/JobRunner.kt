/*
 * Holds one SettableFuture, created incomplete, that receives the worker's result.
 */
package jobs

import androidx.work.ListenableWorker
import androidx.work.impl.utils.futures.SettableFuture

/**
 * Runs one work: [resultFuture] completes with the worker's result; when it is cancelled the
 * worker's own future is cancelled too (DispatchRunnable kind 10).
 */
class JobRunner {
    @JvmField
    val resultFuture: SettableFuture<ListenableWorker.Result> = SettableFuture.create()
}
