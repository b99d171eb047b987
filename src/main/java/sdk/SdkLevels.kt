/*
 * Reads the platform's extension level on each call, without caching, and compares it with two
 * fixed thresholds.
 */
package sdk

import android.os.Build
import android.os.ext.SdkExtensions

/** The Health Connect platform level of this device (SDK extension of Android 14). */
object SdkLevels {
    /** The Health Connect extension version, 0 below Android 14. */
    @JvmStatic
    fun extensionVersion(): Int =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            SdkExtensions.getExtensionVersion(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
        } else {
            // Below Android 14 the level counts as 0, so both support checks return false.
            // Example: level 14 passes the check for 13 but not the check for 15.
            0
        }

    /** Whether the platform knows the record types added in extension 13. */
    @JvmStatic
    fun supportsNewerTypes(): Boolean = extensionVersion() >= 13

    /** Whether the platform knows the record types added in extension 15. */
    @JvmStatic
    fun supportsNewestTypes(): Boolean = extensionVersion() >= 15
}
