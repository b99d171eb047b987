/*
 * Unlike RemoteCallHandler, whose single complete call carries either a result or an error, this
 * interface reports the outcome through two calls: onSuccess takes a non-null result, and
 * onFailure takes extras, message and code, each of which may be null.
 */
package remote

import android.os.Bundle
import failures.CallException

/** Carries out a remote call and reports success or failure separately (c_2 kind 14). */
interface ResponseDispatcher {
    /** Makes the call for [request]; its result is written into [args]. Throws on failure. */
    @Throws(CallException::class)
    fun handle(request: RemoteRequest, args: Bundle)

    fun onSuccess(request: RemoteRequest, result: Bundle)

    /** [code] is the failing status code as text, or null for a failure without a status. */
    fun onFailure(request: RemoteRequest, extras: Bundle?, message: String?, code: String?)
}
