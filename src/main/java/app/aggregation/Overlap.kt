/*
 * Computes what fraction of a measured record's time span falls inside a Health Connect
 * TimeRangeFilter. It clips the record's interval to the range and divides the clipped length by
 * the full length, in milliseconds.
 */
package app.aggregation

import androidx.health.connect.client.time.TimeRangeFilter
import app.records.MeasuredRecord
import java.time.Duration
import java.time.ZoneOffset

/**
 * The share of [record]'s interval that lies inside [range] (0 when they do not meet; 1 for an
 * instant record inside it).
 */
fun overlapFraction(record: MeasuredRecord, range: TimeRangeFilter): Double {
    val offset = record.zoneOffset ?: ZoneOffset.UTC
    // An open side of the range falls back to the record's own edge. Local range times are turned
    // into instants using the record's offset, or UTC when it has none.
    val rangeStart = range.startTime ?: range.localStartTime?.toInstant(offset) ?: record.startTime
    val rangeEnd = range.endTime ?: range.localEndTime?.toInstant(offset) ?: record.endTime
    val start = maxOf(record.startTime, rangeStart)
    val end = minOf(record.endTime, rangeEnd)
    val total = Duration.between(record.startTime, record.endTime).toMillis()
    // A zero-length record counts fully when its instant lies in the half-open range [start, end),
    // and not at all otherwise. For example, an instant equal to rangeEnd gives 0.
    if (total == 0L) return if (!start.isAfter(end) && !record.startTime.isBefore(rangeStart) && record.startTime.isBefore(rangeEnd)) 1.0 else 0.0
    val inside = Duration.between(start, end).toMillis()
    // For example, a record from 10:00 to 11:00 and a range from 10:30 to 12:00 give 30 min / 60
    // min = 0.5.
    return if (inside <= 0L) 0.0 else inside.toDouble() / total
}
