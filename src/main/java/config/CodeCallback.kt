/*
 * Reads the app-events flush behaviour from AppEventsLogger on each call, without caching it.
 */
package config

import com.facebook.appevents.AppEventsLogger

/** The app-events settings the queue follows. */
object CodeCallback {
    @JvmStatic
    fun getFlushMode(): AppEventsLogger.FlushBehavior? = AppEventsLogger.getFlushBehavior()
}
