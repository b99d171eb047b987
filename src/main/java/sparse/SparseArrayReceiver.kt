/*
 * Because it is a fun interface, it can be given as a lambda.
 */
package sparse

import android.util.LongSparseArray

/** Takes the per-id responses that SparseArrayDispatcher hands on. */
fun interface SparseArrayReceiver {
    fun onResponses(responses: LongSparseArray<*>)
}
