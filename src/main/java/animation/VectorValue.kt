/*
 * Wraps a float array that set changes in place, so every holder of the same array sees the
 * change.
 */
package animation

/** The animated values of one frame, one float per dimension. */
class VectorValue(@JvmField val values: FloatArray) {
    val size: Int
        get() = values.size

    operator fun get(index: Int): Float = values[index]

    operator fun set(index: Int, value: Float) {
        values[index] = value
    }

    /**
     * Compares contents rather than array identity, so equal values in different arrays are equal,
     * and hashCode agrees with this.
     */
    override fun equals(other: Any?): Boolean = other is VectorValue && values.contentEquals(other.values)

    override fun hashCode(): Int = values.contentHashCode()

    override fun toString(): String = "VectorValue(${values.joinToString()})"
}
