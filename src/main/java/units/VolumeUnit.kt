/*
 * Each constant's factor multiplies an amount in that unit to give litres.
 */
package units

/** Units of a volume, with their size in litres. */
enum class VolumeUnit(@JvmField val litersPerUnit: Double) {
    LITERS(1.0),
    MILLILITERS(0.001),
    FLUID_OUNCES_US(0.02957353),
}
