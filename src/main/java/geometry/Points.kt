/*
 * The mask stops a negative second value's sign extension from overwriting the first value's bits.
 */
package geometry

/** Two floats packed into one long: the first in the high 32 bits, the second in the low. */
object Points {
    @JvmStatic
    fun pack(first: Float, second: Float): Long =
        (first.toRawBits().toLong() shl 32) or (second.toRawBits().toLong() and 0xFFFFFFFFL)
}
