/*
 * A single-method callback taking a message that may be null; usable as a lambda.
 */
package gc

/** Told of a failure, by its message. */
fun interface ErrorCallback {
    fun onError(error: String?)
}
