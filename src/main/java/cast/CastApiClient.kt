/*
 * Runs a remote call against the connected cast service client and hands back a task. The call's
 * action receives the client and a fresh completion source and settles it.
 */
package cast

import api.RemoteCallBuilder
import castclient.CastClientImpl
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

/** The app's client of the cast service: runs remote calls against its connected [serviceClient]. */
class CastApiClient(@JvmField val serviceClient: CastClientImpl) {

    /** Runs [call] and returns the task that its action completes (kind 0 is a read). */
    fun submit(kind: Int, call: RemoteCallBuilder.RemoteCall): Task<Any?> {
        // The returned task completes only when the action sets a result or an exception on this
        // source; an exception thrown by accept itself propagates out of submit, and kind is not
        // used.
        val source = TaskCompletionSource<Any?>()
        call.action.accept(serviceClient, source)
        return source.task
    }
}
