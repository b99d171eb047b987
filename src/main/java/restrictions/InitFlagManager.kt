/*
 * Holds one volatile flag, so a change made on one thread is seen by the others.
 */
package restrictions

/** Whether the restrictive data rules have been loaded. */
object InitFlagManager {
    @JvmStatic
    val instance: InitFlagManager
        get() = this

    @JvmStatic
    @Volatile
    var initialized: Boolean = false
}
