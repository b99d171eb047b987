/*
 * Declares the two lookups that an animation over vectors provides, each given a play time and
 * three vectors.
 */
package animation

/** An animation over [VectorValue]s: the value and the velocity at a play time. */
interface VectorSpec {
    fun getStartValue(time: Long, first: VectorValue, second: VectorValue, third: VectorValue): VectorValue

    fun getEndValue(time: Long, first: VectorValue, second: VectorValue, third: VectorValue): VectorValue
}
