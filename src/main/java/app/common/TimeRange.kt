package app.common

/** A time range of health records: instants, or local date-times read in each record's zone. */
typealias TimeRange = androidx.health.connect.client.time.TimeRangeFilter
