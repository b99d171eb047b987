/*
 * Holds one batch of app events together with the identifiers they are sent with; events starts
 * empty.
 */
package app.healthconnect

import com.facebook.appevents.AppEvent
import com.facebook.internal.AttributionIdentifiers

/**
 * The app events waiting to be sent for one access token and app, with the device's attribution
 * identifiers and anonymous id they are sent with.
 */
class AppEventSession(
    @JvmField val attribution: AttributionIdentifiers,
    @JvmField val anonymousAppDeviceGUID: String,
) {
    @JvmField
    val events: MutableList<AppEvent> = ArrayList()

    /**
     * Synchronized on the session, so adds from several threads don't corrupt the ArrayList.
     */
    @Synchronized
    fun addEvent(event: AppEvent) {
        events.add(event)
    }
}
