/*
 * A static entry point that calls FacebookSdk.fullyInitialize on the calling thread.
 */
package app.healthconnect

import com.facebook.FacebookSdk

/** Finishes the Facebook SDK's start once the app allows it. */
object SdkInitializer {
    @JvmStatic
    fun initialize() {
        FacebookSdk.fullyInitialize()
    }
}
