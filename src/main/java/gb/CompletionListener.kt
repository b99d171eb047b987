/*
 * T types the listener only; onComplete receives no value.
 */
package gb

/** Told when a piece of work of type [T] has completed. */
fun interface CompletionListener<T> {
    fun onComplete()
}
