/*
 * Two measures in one unit compare their raw values; across units they compare inLiters, which
 * hashCode also uses. For example, 2 LITERS gives 2.0 × 1.0 = 2.0 litres.
 */
package units

/** A volume of [value] [unit]s. */
class VolumeMeasure(value: Double, @JvmField val unit: VolumeUnit) : ScalarMeasure(value) {
    val inLiters: Double
        get() = value * unit.litersPerUnit

    override fun equals(other: Any?): Boolean =
        other is VolumeMeasure && if (unit == other.unit) value == other.value else inLiters == other.inLiters

    override fun hashCode(): Int = inLiters.hashCode()
}
