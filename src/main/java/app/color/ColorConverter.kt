/*
 * Base type for colour conversions between RGB spaces; subclasses override transformColor and may
 * use the stored spaces and matrix.
 */
package app.color

/**
 * Converts colours from [source] to [destination]; [transformSource] is the space whose values
 * the conversion works in, [renderIntent] an optional fixed matrix. The base conversion keeps the
 * colour as it is.
 */
open class ColorConverter(
    @JvmField val transformSource: RgbColorSpace,
    @JvmField val sourceSpace: RgbColorSpace,
    @JvmField val destinationSpace: RgbColorSpace,
    @JvmField val renderIntent: FloatArray?,
) {
    open fun transformColor(color: Long): Long = color
}
