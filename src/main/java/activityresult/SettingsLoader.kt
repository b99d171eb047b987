/*
 * load asks the SDK for the device's attribution identifiers and keeps only their tracking-limited
 * flag; when none are returned, load gives null rather than a Result.
 */
package activityresult

import android.content.Context
import com.facebook.internal.AttributionIdentifiers

/** Whether this device limits tracking, which keeps restrictive data handling off. */
object SettingsLoader {
    class Result(@JvmField val restricted: Boolean)

    @JvmStatic
    fun load(context: Context): Result? =
        AttributionIdentifiers.getAttributionIdentifiers(context)?.let { Result(it.isTrackingLimited) }
}
