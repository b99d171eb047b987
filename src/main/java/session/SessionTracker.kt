/*
 * Holds null until a session is set; the field is volatile, so every thread sees the latest value.
 */
package session

/** The session in progress, once started or restored. */
object SessionTracker {
    @JvmStatic
    @Volatile
    var currentSession: AppSessionInfo? = null
}
