package app.color

import kotlin.jvm.internal.Lambda

import app.numeric.clamp

class ColorConverterFunction(
    val owner: RgbColorSpace,
    val kind: Int,
) : Lambda<Double>(1), (Double) -> Double {
    /**
     * Kind 0 clamps the input to [min, max] before rawEotf; any other kind clamps rawOetf's
     * output.
     */
    override fun invoke(p1: Double): Double {
        return when (kind) {
            // Clamps the input before applying the transfer function
            0 -> owner.rawEotf.apply(clamp(p1, owner.min, owner.max))
            // Clamps the result of the transfer function
            else -> clamp(owner.rawOetf.apply(p1), owner.min, owner.max)
        }
    }
}
