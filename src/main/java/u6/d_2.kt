/*
 * Subclasses implement the three abstract methods; d is an insertion-ordered set, so adding the
 * same b_2 twice keeps one entry, and e starts null.
 */
package u6

/**
 * Tracks one device condition (battery, storage, network) for its listeners: [c] guards [d],
 * the listeners, and [e], the last state read; tracking runs while there are listeners.
 */
abstract class d_2 {
    @JvmField
    val c = Any()

    @JvmField
    val d = LinkedHashSet<b_2>()

    @JvmField
    var e: Any? = null

    /** Reads the condition's current state. */
    abstract fun a(): Any?

    /** Starts following changes of the condition. */
    abstract fun c()

    /** Stops following changes. */
    abstract fun b()
}
