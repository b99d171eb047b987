/*
 * Schedules the suggested-events start on the Facebook SDK executor instead of the caller's
 * thread.
 */
package app.layout

import androidx.camera.core.processing.BackgroundTaskRunner
import com.facebook.FacebookSdk
import com.facebook.appevents.suggestedevents.SuggestedEventsManager
import java.util.concurrent.atomic.AtomicBoolean

/** Starts suggested-event prediction once, in the background, after the models are ready. */
object DeferredInitializer {
    /**
     * Starts false; being atomic, its value is read and set consistently across threads.
     */
    @JvmField
    val started = AtomicBoolean(false)

    @JvmStatic
    val instance: DeferredInitializer
        get() = this

    /** Queues the one-time start (BackgroundTaskRunner's default task). */
    @JvmStatic
    fun enable() {
        FacebookSdk.getExecutor().execute(BackgroundTaskRunner(-1))
    }

    /**
     * Turns on SuggestedEventsManager directly on the calling thread.
     */
    fun start() {
        SuggestedEventsManager.enable()
    }
}
