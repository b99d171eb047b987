/*
 * toString looks only at openedByAppLink. Example: a null package with no app link prints as
 * Unclassified(null).
 */
package sourceapp

/** The app that opened this one ([kind] 1: read back from storage) and whether an app link did. */
class SourceAppInfo(
    @JvmField val kind: Int,
    @JvmField val callingApplicationPackage: String?,
    @JvmField val openedByAppLink: Boolean,
) {
    override fun toString(): String =
        if (openedByAppLink) "Applink($callingApplicationPackage)" else "Unclassified($callingApplicationPackage)"
}
