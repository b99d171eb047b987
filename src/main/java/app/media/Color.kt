/*
 * Wraps a 64-bit packed colour: the getters read each 16-bit half float back out, and makeColor
 * packs four floats into the same layout. Equality and hashing use only the packed bits.
 */
package app.media

import android.util.Half

/**
 * A colour packed into one long: red, green, blue and alpha as half floats, red in the top 16
 * bits and alpha in the lowest.
 */
class Color(@JvmField val value: Long) {
    /**
     * For example, makeColor(1, 0, 0, 1) packs half 0x3C00 into the top and lowest 16 bits, so red
     * and alpha read back as 1.0. The and 0xFFFF in makeColor keeps a negative half's sign
     * extension out of the other fields.
     */
    val red: Float
        get() = Half.toFloat(((value ushr 48) and 0xFFFF).toInt().toShort())
    val green: Float
        get() = Half.toFloat(((value ushr 32) and 0xFFFF).toInt().toShort())
    val blue: Float
        get() = Half.toFloat(((value ushr 16) and 0xFFFF).toInt().toShort())
    val alpha: Float
        get() = Half.toFloat((value and 0xFFFF).toInt().toShort())

    override fun equals(other: Any?): Boolean = other is Color && other.value == value

    override fun hashCode(): Int = value.hashCode()

    override fun toString(): String = "Color($red, $green, $blue, $alpha)"
}

/** Packs the components of a colour of [colorSpace] as [Color] reads them. */
fun makeColor(red: Float, green: Float, blue: Float, alpha: Float, colorSpace: Any?): Long =
    ((Half.toHalf(red).toLong() and 0xFFFF) shl 48) or
        ((Half.toHalf(green).toLong() and 0xFFFF) shl 32) or
        ((Half.toHalf(blue).toLong() and 0xFFFF) shl 16) or
        (Half.toHalf(alpha).toLong() and 0xFFFF)
