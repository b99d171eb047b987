/*
 * Removes entries from a packed array by shifting the later ones down.
 */
package k0

import l1.QueueEntry

/** The entries CallbackDispatcher kind 12 walks: the first [size] slots of [items] are in use. */
class ActionQueue(@JvmField var items: Array<QueueEntry?>) {
    @JvmField
    var size = 0

    /** Removes the entry at [index], moving the later ones down by one. */
    fun removeAt(index: Int): QueueEntry? {
        val removed = items[index]
        // With size 4 and index 1, slots 2 and 3 move to 1 and 2, size becomes 3, and slot 3 is
        // cleared.
        System.arraycopy(items, index + 1, items, index, size - index - 1)
        size--
        items[size] = null
        return removed
    }
}
