/*
 * A single-method interface, so a lambda can serve as the callback.
 */
package app.proto

/** Told when its owner is detached. */
fun interface DetachCallback {
    fun onDetach()
}
