/*
 * Holds one shared instance, DEFAULT, of a class that nothing else can construct.
 */
package app.callbacks

/** The shared empty companion object that ApiCallback keeps beside a fresh SparseIntArray. */
class EmptyHolder private constructor() {
    companion object {
        @JvmField
        val DEFAULT = EmptyHolder()
    }
}
