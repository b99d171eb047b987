package request

import androidx.health.connect.client.time.TimeRangeFilter
import metrics.Metric

/** An aggregate query: the metrics wanted over a time range. */
class AggregationRequest(
    @JvmField val metrics: Set<Metric>,
    @JvmField val timeRange: TimeRangeFilter,
)
