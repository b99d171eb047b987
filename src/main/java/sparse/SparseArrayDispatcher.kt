/*
 * dispatch hands the same array to the receiver on the calling thread, without copying or checking
 * it.
 */
package sparse

import android.util.LongSparseArray

/** Hands a batch of per-id responses to its receiver (DispatchRunnable kind 25, on the UI thread). */
object SparseArrayDispatcher {
    @JvmStatic
    fun dispatch(receiver: SparseArrayReceiver, responses: LongSparseArray<*>) {
        receiver.onResponses(responses)
    }
}
