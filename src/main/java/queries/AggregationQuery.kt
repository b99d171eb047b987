package queries

import androidx.health.connect.client.time.TimeRangeFilter
import measures.MetricDefinition
import origins.SourceOrigin

/** An aggregate request: the metrics over a time range, from the given apps only (all when empty). */
class AggregationQuery(
    @JvmField val metrics: Set<MetricDefinition>,
    @JvmField val timeRange: TimeRangeFilter,
    @JvmField val dataOrigins: Set<SourceOrigin>,
)
