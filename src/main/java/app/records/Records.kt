/*
 * Three record shapes share the Record marker: a record at one instant, a record over an interval
 * with one measurement, and a series of samples. Each carries an optional zone offset. The sample
 * classes are plain pairs of time and value, which a SeriesRecord's untyped samples list may hold.
 */
package app.records

import java.time.Instant
import java.time.ZoneOffset

/** A health record as the aggregation fallback reads it. */
interface Record

/** A record taken at one instant. */
interface InstantRecord : Record {
    val time: Instant
    val zoneOffset: ZoneOffset?
}

/** A record over a time interval carrying one measured value. */
interface MeasuredRecord : Record {
    val startTime: Instant
    val endTime: Instant
    val zoneOffset: ZoneOffset?
    val measurement: Any?
}

/** A record made of timed samples. */
interface SeriesRecord : Record {
    /**
     * The list is typed Any, so readers must check each sample's class.
     */
    val samples: List<Any>
    val zoneOffset: ZoneOffset?
}

/** A sample of a point value (such as a heart rate). */
class PointSample(@JvmField val time: Instant, @JvmField val value: Double)

/** A sample of a rate (such as a cadence or a speed). */
class RateSample(@JvmField val time: Instant, @JvmField val rate: Double)

/** A sample of a level (such as a power). */
class LevelSample(@JvmField val time: Instant, @JvmField val level: Double)
