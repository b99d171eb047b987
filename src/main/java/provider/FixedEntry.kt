package provider

/** An entry fixed when its provider is made: the same one for every index. */
open class FixedEntry : ProvidedEntry
