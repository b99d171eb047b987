/*
 * Bridges the platform's callback-style Health Connect calls to coroutines. The receiver is passed
 * as the platform call's OutcomeReceiver, so a result resumes the suspended caller with the value
 * and an error resumes it by throwing that HealthConnectException.
 */
package bridge

import android.health.connect.HealthConnectException
import android.os.OutcomeReceiver
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation

/** Resumes a coroutine with the outcome of a platform Health Connect call. */
class ContinuationReceiver<R>(private val continuation: CancellableContinuation<in R>) :
    OutcomeReceiver<R, HealthConnectException> {
    override fun onResult(result: R) {
        // If the coroutine was already cancelled, the resume is ignored.
        continuation.resume(result)
    }

    override fun onError(error: HealthConnectException) {
        continuation.resumeWithException(error)
    }
}
