/*
 * Base type for color spaces. It checks the name and id on construction, defines value equality
 * over name, model and id, and leaves component ranges and conversions to subclasses.
 */
package app.color

abstract class ColorSpace(
    val name: String,
    val model: ColorModel,
    val id: Int,
) {
    init {
        require(name.isNotEmpty()) {
            "The name of a color space cannot be null and must contain " +
                    "at least 1 character"
        }
        // Ids run from -1 to 63; for example, an id of 64 throws IllegalArgumentException.
        require(id in -1..63) { "The id must be between -1 and 63" }
    }

    abstract fun getMinValue(component: Int): Float

    abstract fun getMaxValue(component: Int): Float

    open val isSrgb: Boolean
        get() = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Equality needs the exact same runtime class, so two different subclasses with the same
        // name, model and id are not equal.
        if (other == null || javaClass != other.javaClass) return false

        other as ColorSpace

        if (id != other.id) return false
        if (name != other.name) return false
        if (model != other.model) return false

        return true
    }

    /**
     * The hash uses the same three fields as equals, so equal spaces hash alike.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + model.hashCode()
        result = 31 * result + id
        return result
    }

    final override fun toString() = "$name (id=$id, model=$model)"

    abstract fun toXyz(r: Float, g: Float, b: Float): Long

    abstract fun fromLinear(r: Float, g: Float, b: Float): Float

    abstract fun convert(r: Float, g: Float, b: Float, a: Float, colorSpace: ColorSpace): Long

}
