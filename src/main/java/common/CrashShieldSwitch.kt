/*
 * A process-wide AtomicBoolean flag, false until set, exposed to Java as a static field.
 */
package common

import java.util.concurrent.atomic.AtomicBoolean

/** Whether the feature switched by CheckedChangeListener mode 4 is on. */
object CrashShieldSwitch {
    @JvmField
    val enabled = AtomicBoolean(false)
}
