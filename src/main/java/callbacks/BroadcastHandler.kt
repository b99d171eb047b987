/*
 * A single-method interface, so a Kotlin lambda can stand in for it.
 */
package callbacks

/** Reacts to the broadcast that ScanResultReceiver kind 6 receives for it. */
fun interface BroadcastHandler {
    fun handleBroadcast()
}
