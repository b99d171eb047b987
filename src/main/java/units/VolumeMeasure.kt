package units

/** A volume of [value] [unit]s. */
class VolumeMeasure(value: Double, @JvmField val unit: VolumeUnit) : ScalarMeasure(value) {
    val inLiters: Double
        get() = value * unit.litersPerUnit
}
