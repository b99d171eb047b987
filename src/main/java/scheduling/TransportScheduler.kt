/*
 * Holds only the four collaborators named in the class comment, fixed at construction, and a
 * shared logger; the class body has no scheduling steps of its own.
 */
package scheduling

import com.google.android.datatransport.runtime.backends.BackendRegistry
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard

/**
 * Schedules events for their transport backend (c_2 kind 27): looks the backend up in
 * [backends], then stores the decorated event in [dispatcher] and schedules its upload with
 * [retryCallback], under [guard] (h_2 kind 8).
 */
class TransportScheduler(
    @JvmField val backends: BackendRegistry,
    @JvmField val guard: SynchronizationGuard,
    @JvmField val dispatcher: EventStore,
    @JvmField val retryCallback: WorkScheduler,
) {
    companion object {
        /**
         * One logger serves every instance under the fixed name TransportRuntime.DefaultScheduler,
         * so its messages can be filtered by that name.
         */
        @JvmField
        val logger: java.util.logging.Logger = java.util.logging.Logger.getLogger("TransportRuntime.DefaultScheduler")
    }
}
