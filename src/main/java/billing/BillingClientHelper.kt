/*
 * Reads in-app purchases as JSON strings from a billing service object bound at run time, calling
 * its methods by name through reflection. getPurchases and both history methods go through query,
 * which pages with continuation tokens and returns whatever it has gathered when a call fails.
 * toPurchaseList then keeps only recent purchases.
 */
package billing

import android.content.Context
import android.os.Bundle
import org.json.JSONException
import org.json.JSONObject
import java.lang.reflect.Method

/**
 * Reads purchases from the Play billing service (IInAppBillingService) through reflection, as
 * the service is bound at run time.
 */
object BillingClientHelper {
    /**
     * Passed as the first argument of every billing call.
     */
    private const val API_VERSION = 6
    private const val PURCHASE_WINDOW_MILLIS = 1200_000L

    /**
     * Returns the object itself, so Java callers can write BillingClientHelper.getInstance().
     */
    @JvmStatic
    val instance: BillingClientHelper
        get() = this

    /**
     * Returns null when the class is not on the app's class loader.
     */
    fun loadClass(context: Context, className: String): Class<*>? =
        try {
            context.classLoader.loadClass(className)
        } catch (e: ClassNotFoundException) {
            null
        }

    /**
     * Matches on name alone among public methods; with overloads, whichever comes first in
     * getMethods order is used.
     */
    fun findMethod(cls: Class<*>, name: String): Method? = cls.methods.firstOrNull { it.name == name }

    /** The app's current in-app purchases. */
    @JvmStatic
    fun getPurchases(context: Context, billingObject: Any?): ArrayList<String> =
        query(context, billingObject, "getPurchases", "inapp")

    fun getPurchaseHistory(context: Context, billingObject: Any?): ArrayList<String> =
        query(context, billingObject, "getPurchaseHistory", "inapp")

    fun getPurchaseHistoryOfType(context: Context, billingObject: Any?, type: String): ArrayList<String> =
        query(context, billingObject, "getPurchaseHistory", type)

    /** The purchases made within the last 20 minutes. */
    fun toPurchaseList(purchases: ArrayList<String>): ArrayList<String> {
        val recent = ArrayList<String>()
        val now = System.currentTimeMillis()
        for (purchase in purchases) {
            try {
                // A missing purchaseTime reads as 0 and is dropped. A purchase made 15 minutes ago
                // gives 900000, which is within 1200000 and kept; one from 25 minutes ago gives
                // 1500000 and is dropped.
                if (now - JSONObject(purchase).optLong("purchaseTime") <= PURCHASE_WINDOW_MILLIS) {
                    recent.add(purchase)
                }
            } catch (e: JSONException) {
                // A purchase that is not JSON is left out.
            }
        }
        return recent
    }

    /**
     * Returns an empty list when there is no service object or no method of that name. Pages
     * already read are kept when a later page fails.
     */
    private fun query(context: Context, billingObject: Any?, methodName: String, type: String): ArrayList<String> {
        val result = ArrayList<String>()
        if (billingObject == null) return result
        val method = findMethod(billingObject.javaClass, methodName) ?: return result
        var token: String? = null
        do {
            val args: Array<Any?> =
                if (method.parameterTypes.size >= 5) arrayOf(API_VERSION, context.packageName, type, token, Bundle())
                else arrayOf(API_VERSION, context.packageName, type, token)
            val bundle = try {
                // Any failure of the reflective call, or a null result, ends paging.
                method.invoke(billingObject, *args) as Bundle?
            } catch (e: Exception) {
                null
            } ?: break
            // 0 is the success response code; any other code stops paging with the pages read so
            // far.
            if (bundle.getInt("RESPONSE_CODE") != 0) break
            bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST")?.let { result.addAll(it) }
            // A null token means there is no further page, which ends the loop.
            token = bundle.getString("INAPP_CONTINUATION_TOKEN")
        } while (token != null)
        return result
    }
}
