/*
 * A single-method fun interface; a lambda or method reference can serve as it.
 */
package listeners

/** Told when a dialog was dismissed without a choice. */
fun interface DismissListener {
    fun onDismissed()
}
