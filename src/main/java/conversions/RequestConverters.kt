/*
 * Maps client-library request pieces onto android.health.connect types.
 */
package conversions

import android.health.connect.LocalTimeRangeFilter
import android.health.connect.TimeInstantRangeFilter
import android.health.connect.TimeRangeFilter
import android.health.connect.datatypes.AggregationType
import measures.MetricDefinition

/** Converts request parts to the platform's. */
object RequestConverters {
    /** An instant range when the filter has instants (or nothing), else a local date-time range. */
    @JvmStatic
    fun toPlatformTimeRange(range: androidx.health.connect.client.time.TimeRangeFilter): TimeRangeFilter =
        if (range.localStartTime == null && range.localEndTime == null) {
            TimeInstantRangeFilter.Builder().setStartTime(range.startTime).setEndTime(range.endTime).build()
        } else {
            // Setting any local time picks this branch. For example, with only localStartTime set,
            // the result is a local filter with a null end.
            LocalTimeRangeFilter.Builder().setStartTime(range.localStartTime).setEndTime(range.localEndTime).build()
        }

    /**
     * The aggregation type is taken from the metric as it stands, with no lookup table.
     */
    @JvmStatic
    fun toPlatformAggregationType(metric: MetricDefinition): AggregationType<*> = metric.platformType
}
