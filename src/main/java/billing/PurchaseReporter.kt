/*
 * Turns purchase JSON strings into app events through the Facebook AppEventsLogger, one event per
 * purchase, named by whether they are subscriptions. The bound billing service object is kept in a
 * volatile field, so a value written on one thread is seen by others.
 */
package billing

import android.content.Context
import android.os.Bundle
import com.facebook.appevents.AppEventsLogger
import org.json.JSONException
import org.json.JSONObject

/** Reports purchases read from the billing service as app events. */
object PurchaseReporter {
    /** The bound billing service, once connected. */
    @JvmField
    @Volatile
    var inAppBillingObject: Any? = null

    /** Logs each purchase (JSON from the billing service) as a purchase or a subscription. */
    @JvmStatic
    fun logPurchases(context: Context, purchases: ArrayList<String>?, isSubscription: Boolean) {
        // A null or empty list logs nothing and creates no logger.
        if (purchases.isNullOrEmpty()) return
        val logger = AppEventsLogger.newLogger(context)
        for (purchase in purchases) {
            try {
                val json = JSONObject(purchase)
                val params = Bundle()
                // optString yields an empty string for a missing field, so an event is still
                // logged with blanks.
                params.putString("fb_iap_product_id", json.optString("productId"))
                params.putString("fb_iap_purchase_token", json.optString("purchaseToken"))
                params.putString("fb_iap_package_name", json.optString("packageName"))
                // The event name is the only difference between subscriptions and one-time
                // purchases.
                logger.logEvent(if (isSubscription) "Subscribe" else "fb_mobile_purchase", params)
            } catch (e: JSONException) {
                // A purchase that is not JSON is skipped.
            }
        }
    }
}
