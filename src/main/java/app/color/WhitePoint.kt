package app.color

/** A white point as CIE xyY chromaticity (Y = 1). */
class WhitePoint(@JvmField val x: Float, @JvmField val y: Float) {
    /** The white point as XYZ tristimulus values. */
    fun toXyz(): FloatArray = floatArrayOf(x / y, 1.0f, (1.0f - x - y) / y)
}
