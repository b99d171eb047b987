package scheduling

import com.google.android.datatransport.runtime.backends.BackendRegistry
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard

/**
 * Schedules events for their transport backend (c_2 kind 27): looks the backend up in
 * [backends], then stores and schedules the decorated event under [guard].
 */
class TransportScheduler(
    @JvmField val backends: BackendRegistry,
    @JvmField val guard: SynchronizationGuard,
) {
    companion object {
        @JvmField
        val logger: java.util.logging.Logger = java.util.logging.Logger.getLogger("TransportRuntime.DefaultScheduler")
    }
}
