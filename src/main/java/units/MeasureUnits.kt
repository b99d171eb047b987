/*
 * Each call builds a fresh base-class ScalarMeasure around the value.
 */
package units

/** Makes measures from plain numbers (the receiver of ReceiverFunctionReference's value cases). */
object MeasureUnits {
    @JvmStatic
    fun fromValue(value: Double): ScalarMeasure = ScalarMeasure(value)
}
