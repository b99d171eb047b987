/*
 * A thin facade over FetchedAppSettingsManager: instance returns the object itself for Java
 * callers, and querySettings may return null, which callers must handle before reading any
 * setting.
 */
package activityresult

import com.facebook.internal.FetchedAppSettings
import com.facebook.internal.FetchedAppSettingsManager

/** The app settings fetched from Facebook for an application id. */
object SettingsManager {
    @JvmStatic
    val instance: SettingsManager
        get() = this

    /** The settings of [applicationId], fetched again when [forceRequery] is set. */
    @JvmStatic
    fun querySettings(applicationId: String, forceRequery: Boolean): RemoteAppSettings? =
        FetchedAppSettingsManager.queryAppSettings(applicationId, forceRequery)
}

/** Settings fetched for an application. */
typealias RemoteAppSettings = FetchedAppSettings
