/*
 * Unpacks two longs into a RectF with its right and bottom edges computed.
 */
package app.geometry

import android.graphics.RectF

/** Rectangles from packed offsets and sizes (two floats in one Long: x or width high, y or height low). */
object Rects {
    @JvmStatic
    fun fromOffsetSize(offset: Long, size: Long): RectF {
        // ushr 32 takes the high float's bits and toInt the low. For example, offset (10, 20) and
        // size (100, 50) give the rect 10, 20, 110, 70.
        val left = java.lang.Float.intBitsToFloat((offset ushr 32).toInt())
        val top = java.lang.Float.intBitsToFloat(offset.toInt())
        val width = java.lang.Float.intBitsToFloat((size ushr 32).toInt())
        val height = java.lang.Float.intBitsToFloat(size.toInt())
        return RectF(left, top, left + width, top + height)
    }
}
