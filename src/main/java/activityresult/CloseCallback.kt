/*
 * A fun interface with no arguments, so a lambda can be passed as the close listener.
 */
package activityresult

/** Told each time a [CallbackFileOutputStream] is closed. */
fun interface CloseCallback {
    fun onClosed()
}
