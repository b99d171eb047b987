/*
 * Describes one RGB space and, at construction, derives from it the XYZ-to-RGB inverse and the two
 * wrapped transfer functions.
 */
package app.color

/**
 * An RGB colour space: its primaries as an RGB-to-XYZ [transform] (column-major 3x3), its
 * [whitePoint], the component range [min, max] and its transfer functions. [eotf] and [oetf]
 * clamp to the range; [rawEotf] and [rawOetf] do not.
 */
class RgbColorSpace(
    @JvmField val name: String,
    @JvmField val transform: FloatArray,
    @JvmField val whitePoint: WhitePoint,
    @JvmField val rawOetf: TransferFunction,
    @JvmField val rawEotf: TransferFunction,
    @JvmField val min: Double,
    @JvmField val max: Double,
) {
    /**
     * Computed once at construction; a singular transform yields non-finite entries.
     */
    @JvmField
    val inverseTransform: FloatArray = inverse3x3(transform)

    /**
     * Each call creates a new ColorConverterFunction for this space, with kind 1 here and 0 for
     * eotf, and applies it to the value.
     */
    @JvmField
    val oetf: TransferFunction = TransferFunction { ColorConverterFunction(this, 1).invoke(it) }

    @JvmField
    val eotf: TransferFunction = TransferFunction { ColorConverterFunction(this, 0).invoke(it) }

    /**
     * The text form is the name alone, so logs and debuggers show which space is meant.
     */
    override fun toString(): String = name
}
