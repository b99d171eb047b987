/*
 * Only holds the future and the supplier; nothing here listens to the future or calls compute.
 */
package work

import com.google.common.util.concurrent.ListenableFuture

/**
 * Completes a result future from [resultSupplier] once [source] is done (DispatchRunnable's last
 * kind); a cancelled source cancels the result instead.
 */
class ForwardingTask(@JvmField val source: ListenableFuture<*>, @JvmField val resultSupplier: ResultSupplier) {
    fun interface ResultSupplier {
        fun compute(): Any?
    }
}
