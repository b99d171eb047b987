/*
 * A single-method interface, so a Kotlin lambda can stand in for one, as RgbColorSpace does.
 */
package app.color

/** A colour space's transfer function (EOTF or OETF) on one component. */
fun interface TransferFunction {
    fun apply(x: Double): Double
}
