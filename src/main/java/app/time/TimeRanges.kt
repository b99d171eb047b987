/*
 * Tests an instant against a Health Connect time range filter.
 */
package app.time

import androidx.health.connect.client.time.TimeRangeFilter
import java.time.Instant
import java.time.ZoneOffset

/**
 * Whether [time] lies in [range]: start inclusive, end exclusive. A range of local date-times is
 * read in [zoneOffset] (UTC when the record has none); a missing bound does not limit.
 */
fun isInRange(time: Instant, range: TimeRangeFilter, zoneOffset: ZoneOffset?): Boolean {
    val offset = zoneOffset ?: ZoneOffset.UTC
    // An instant bound wins over a local one; a local 10:00 start with offset +02:00 becomes
    // 08:00Z.
    val start = range.startTime ?: range.localStartTime?.toInstant(offset)
    val end = range.endTime ?: range.localEndTime?.toInstant(offset)
    if (start != null && time.isBefore(start)) return false
    // End is exclusive: a time equal to end fails, since isBefore is false.
    if (end != null && !time.isBefore(end)) return false
    return true
}
