/*
 * Wraps FetchedAppGateKeepersManager. Every read of loaded starts another asynchronous fetch and
 * returns the object itself. getFlag falls back to the caller's default when no value is known for
 * that key and application.
 */
package activityresult

import com.facebook.internal.FetchedAppGateKeepersManager

/** The gatekeeper flags fetched for an application. */
object FlagLoader {
    /** Starts loading the flags in the background; reading them later sees what has arrived. */
    val loaded: FlagLoader
        get() {
            FetchedAppGateKeepersManager.loadAppGateKeepersAsync()
            return this
        }

    @JvmStatic
    fun getFlag(name: String, applicationId: String, defaultValue: Boolean): Boolean =
        FetchedAppGateKeepersManager.getGateKeeperForKey(name, applicationId, defaultValue)
}
