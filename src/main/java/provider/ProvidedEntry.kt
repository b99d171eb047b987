package provider

/** An entry that an [EntryProvider] hands out. */
interface ProvidedEntry
