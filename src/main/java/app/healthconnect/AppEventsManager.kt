/*
 * Runs Facebook app-event flushes one at a time on a private scheduler thread. Each flush first
 * moves the events stored on disk into the current collection, clearing the store. It then sends
 * the whole collection to the server with the flush's reason. Callers only queue this work, so
 * flush returns at once.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_PROPERTY_TYPE", "EXPOSED_PARAMETER_TYPE") // the Facebook SDK keeps its event collection internal

package app.healthconnect

import androidx.camera.core.processing.BackgroundTaskRunner
import com.facebook.appevents.AppEventCollection
import com.facebook.appevents.AppEventDiskStore
import com.facebook.appevents.AppEventQueue
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture

/**
 * The app's queue of Facebook app events: events gather in [eventCollection], a flush sends
 * them (with those persisted earlier) on the single [scheduler] thread, and [flushTask] is the
 * timed flush that [flushFuture] holds while it is pending.
 */
object AppEventsManager {
    /**
     * A single thread means flushes never overlap, so two of them can never read the disk store at
     * once.
     */
    @JvmField
    val scheduler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()

    @JvmField
    val flushTask: Runnable = BackgroundTaskRunner(4)

    /**
     * Volatile, so a future set on one thread is seen by the others.
     */
    @JvmField
    @Volatile
    var flushFuture: ScheduledFuture<*>? = null

    /**
     * Volatile and replaceable; the queued flush reads it when it runs on the scheduler, not when
     * it was queued.
     */
    @JvmField
    @Volatile
    var eventCollection: AppEventCollection = AppEventCollection()

    @JvmStatic
    fun flush(reason: FlushReason) {
        scheduler.execute {
            eventCollection.addPersistedEvents(AppEventDiskStore.readAndClearStore())
            AppEventQueue.sendEventsToServer(reason, eventCollection)
        }
    }
}
