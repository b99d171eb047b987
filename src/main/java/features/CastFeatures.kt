/*
 * Shares one Feature instance, named by its string, at version 1.
 */
package features

import com.google.android.gms.common.Feature

/** Cast service features that remote calls ask for. */
object CastFeatures {
    @JvmField
    val SESSION_FEATURE = Feature("client_side_logging", 1L)
}
