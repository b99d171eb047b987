package remote

import android.os.Bundle
import failures.CallException

/** Carries out a remote call and is told once how it ended (c_2 kind 13). */
interface RemoteCallHandler {
    /** Makes the call for [request]; its result is written into [args]. Throws on failure. */
    @Throws(CallException::class)
    fun handle(request: RemoteRequest, args: Bundle)

    /** Exactly one of [result] and [error] is non-null. */
    fun complete(request: RemoteRequest, result: Bundle?, error: CallException?)
}
