/*
 * Holds the two values as given, and either may be null; toString labels them AnimationState.
 */
package transition

/** Where an animation stood when it ended: its value and velocity. */
class AnimatedState(@JvmField val value: Any?, @JvmField val velocity: Any?) {
    override fun toString(): String = "AnimationState(value=$value, velocity=$velocity)"
}
