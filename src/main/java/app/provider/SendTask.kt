/*
 * A single-method interface, so a lambda can act as the logger.
 */
package app.provider

/** Receives the message of a failed check when its mode asks for logging. */
fun interface SendTask {
    fun send(message: String)
}
