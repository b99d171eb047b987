package origins

/** The app a health record came from. */
typealias SourceOrigin = androidx.health.connect.client.records.metadata.DataOrigin
