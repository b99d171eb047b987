/*
 * Starts the Facebook SDK's automatic in-app purchase logging, driven by activity lifecycle
 * tracking.
 */
package billing

import com.facebook.appevents.iap.InAppPurchaseActivityLifecycleTracker

/** Logs in-app purchases automatically while the app runs. */
object PurchaseTracker {
    @JvmStatic
    val instance: PurchaseTracker
        get() = this

    fun startTracking() {
        InAppPurchaseActivityLifecycleTracker.startIapLogging()
    }
}
