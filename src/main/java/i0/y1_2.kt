/*
 * Unregisters one listener under the tracker.c lock.
 */
package i0

import u6.b_2
import u6.c_2

/**
 * Undoes a listener's registration with [controller]'s tracker ([kind] 5); the tracker stops
 * when its last listener goes.
 */
class y1_2(@JvmField val controller: c_2, @JvmField val listener: b_2, @JvmField val kind: Int) : () -> Unit {
    override fun invoke() {
        val tracker = controller.a
        synchronized(tracker.c) {
            // b() runs only when this call removed the listener and emptied the collection, so
            // repeated invokes do nothing.
            if (tracker.d.remove(listener) && tracker.d.isEmpty()) {
                tracker.b()
            }
        }
    }
}
