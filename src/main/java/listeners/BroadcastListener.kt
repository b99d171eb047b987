/*
 * A single-method fun interface, so a Kotlin lambda can implement it.
 */
package listeners

/** Told of each broadcast that ScanResultReceiver kind 9 receives for it. */
fun interface BroadcastListener {
    fun onBroadcast()
}
