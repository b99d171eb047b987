/*
 * Equality needs the exact same class and value, so a subclass instance never equals a base one;
 * hashing uses the value alone.
 */
package units

/** A measured amount in its record's base unit. */
open class ScalarMeasure(@JvmField val value: Double) {
    override fun equals(other: Any?): Boolean = other is ScalarMeasure && other.javaClass == javaClass && other.value == value

    override fun hashCode(): Int = value.hashCode()

    override fun toString(): String = "${javaClass.simpleName}($value)"
}
