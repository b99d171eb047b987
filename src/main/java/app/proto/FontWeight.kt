/*
 * Wraps a font weight from 1 to 1000 with ordering, value equality and named constants for the
 * nine standard hundreds from 100 to 900.
 */
package app.proto

class FontWeight internal constructor(val weight: Int) : Comparable<FontWeight> {
    init {
        // A weight outside 1..1000, such as 0 or 1001, throws IllegalArgumentException.
        require(weight in 1..1000) {
            "Font weight can be in range [1, 1000]. Current value: $weight"
        }
    }

    /**
     * Ordering is by numeric weight, so Thin (100) sorts before Black (900).
     */
    override fun compareTo(other: FontWeight) = weight.compareTo(other.weight)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FontWeight) return false

        if (weight != other.weight) return false

        return true
    }

    /**
     * The hash is the weight itself, which stays consistent with equals because equals compares
     * only the weight.
     */
    override fun hashCode() = weight

    override fun toString() = "FontWeight(weight=$weight)"

    companion object {
        val Thin = FontWeight(100)
        val ExtraLight = FontWeight(200)
        val Light = FontWeight(300)
        val Normal = FontWeight(400)
        val Medium = FontWeight(500)
        val SemiBold = FontWeight(600)
        val Bold = FontWeight(700)
        val ExtraBold = FontWeight(800)
        val Black = FontWeight(900)

        /**
         * List of all available font weights from the lightest ([Thin]) to the boldest [Black]
         */
        val AllWeights = listOf(
            Thin, ExtraLight, Light, Normal, Medium,
            SemiBold, Bold, ExtraBold, Black
        )
    }
}
