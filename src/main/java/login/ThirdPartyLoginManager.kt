/*
 * Fits a one-dimensional TimedSpec to vectors by applying it to each index on its own. The result
 * has first's size, and index i depends only on first[i] and second[i].
 */
package login

import animation.TimedSpec
import animation.VectorSpec
import animation.VectorValue

/**
 * Animation role (StateSetParser kind 10): runs a [TimedSpec] on every dimension of a
 * [VectorValue]; getStartValue gives the values at a play time, getEndValue their velocities.
 * (ProfileUploadCallback uses this name as the profile-change request's callback; that role
 * belongs here too.)
 */
open class ThirdPartyLoginManager(@JvmField val spec: TimedSpec) : VectorSpec {

    /**
     * Example: with first (0, 10) and second (1, 20), index 1 is spec.getValue(time, 10, 20).
     * second needs at least first.size entries.
     */
    override fun getStartValue(time: Long, first: VectorValue, second: VectorValue, third: VectorValue): VectorValue =
        VectorValue(FloatArray(first.size) { spec.getValue(time, first[it], second[it]) })

    override fun getEndValue(time: Long, first: VectorValue, second: VectorValue, third: VectorValue): VectorValue =
        VectorValue(FloatArray(first.size) { spec.getVelocity(time, first[it], second[it]) })
}
