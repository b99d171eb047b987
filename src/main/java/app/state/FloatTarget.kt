/*
 * Holds a float that changes only through update; @Volatile makes each new value visible to reads
 * on other threads without locking.
 */
package app.state

/** Something driven by a float value (CallbackAction's default kind pushes values into it). */
class FloatTarget(initial: Float) {
    @JvmField
    val state = FloatState(initial)
}

/** The current float of a [FloatTarget]. */
class FloatState(initial: Float) {
    @Volatile
    var value: Float = initial
        private set

    fun update(newValue: Float) {
        value = newValue
    }
}
