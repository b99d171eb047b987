/*
 * Holds a major.minor.patch version with a pre-release label. It orders versions through a packed
 * BigInteger built lazily and cached on first comparison. Equality and hashing use the three
 * numbers and ignore the label, which only affects toString.
 */
package app.provider

import java.math.BigInteger

class SemanticVersion(
    val major: Int,
    val minor: Int,
    val patch: Int,
    val preRelease: String
) : Comparable<SemanticVersion> {

    // Orders versions by major, then minor, then patch
    val bigInteger: Lazy<BigInteger> = lazy {
        // Packs as major<<64 | minor<<32 | patch, e.g. 1.2.3 gives 2^64 + 2·2^32 + 3, so a larger
        // major always wins over any minor.
        BigInteger.valueOf(major.toLong())
            .shiftLeft(32)
            .or(BigInteger.valueOf(minor.toLong()))
            .shiftLeft(32)
            .or(BigInteger.valueOf(patch.toLong()))
    }

    /**
     * The pre-release label is ignored, matching equals, so 1.0.0 and a labelled 1.0.0 compare as
     * 0.
     */
    override fun compareTo(another: SemanticVersion): Int {
        return bigInteger.value.compareTo(another.bigInteger.value)
    }

    override fun equals(other: Any?): Boolean {
        if (other !is SemanticVersion) {
            return false
        }
        return major == other.major && minor == other.minor && patch == other.patch
    }

    override fun hashCode(): Int {
        var result = 17
        result = 31 * result + major
        result = 31 * result + minor
        result = 31 * result + patch
        return result
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append(major).append('.').append(minor).append('.').append(patch)
        // A blank label, including one of only spaces, adds nothing; otherwise the label is
        // appended directly after patch, followed by '-'.
        val suffix = if (preRelease.isBlank()) "" else "$preRelease-"
        sb.append(suffix)
        return sb.toString()
    }

    companion object {
        init {
            SemanticVersion(major = 0, minor = 0, patch = 0, preRelease = "")
        }

        /**
         * Exposed to Java as a static field holding version 0.1.0.
         */
        @JvmField
        val DEFAULT_VERSION = SemanticVersion(major = 0, minor = 1, patch = 0, preRelease = "")

        init {
            SemanticVersion(major = 1, minor = 0, patch = 0, preRelease = "")
        }
    }
}
