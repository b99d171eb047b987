/*
 * Forwards feature checks to the Facebook SDK's FeatureManager; instance returns the object
 * itself, so Java callers can reach it through a static getter.
 */
package activityresult

import com.facebook.internal.FeatureManager

/** The Facebook SDK features switched on for this app. */
object FeatureChecker {
    @JvmStatic
    val instance: FeatureChecker
        get() = this

    @JvmStatic
    fun isEnabled(feature: FeatureFlag): Boolean = FeatureManager.isEnabled(feature)
}

typealias FeatureFlag = FeatureManager.Feature
