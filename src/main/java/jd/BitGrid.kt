/*
 * Stores the modules row by row in one flat array.
 */
package jd

/** A grid of on/off modules, [width] by [height], as a barcode writer draws it. */
class BitGrid(@JvmField val width: Int, @JvmField val height: Int) {
    private val bits = BooleanArray(width * height)

    /**
     * The index is y * width + x: with width 3, (2, 1) is slot 5.
     */
    operator fun get(x: Int, y: Int): Boolean = bits[y * width + x]

    fun set(x: Int, y: Int) {
        bits[y * width + x] = true
    }
}
