package app.common

/** The records collected so far by a fallback aggregation. */
typealias NotDone = MutableCollection<Any?>
