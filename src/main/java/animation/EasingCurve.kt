/*
 * A single-method interface, so a Kotlin lambda can serve as a curve.
 */
package animation

/** Maps the elapsed fraction of an animation (0 to 1) to the fraction of its change. */
fun interface EasingCurve {
    fun transform(fraction: Float): Float
}
