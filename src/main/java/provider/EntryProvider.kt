/*
 * Returns the entry kept at an index, or null when none is kept there.
 */
package provider

/**
 * Hands out the entry kept at an index; DeleteCallback implements it over the target it holds.
 */
interface EntryProvider {
    fun get(index: Int): ProvidedEntry?
}
