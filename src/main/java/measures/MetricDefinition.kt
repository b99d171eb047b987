package measures

import android.health.connect.datatypes.AggregationType

/**
 * A metric that can be aggregated: its key, the platform aggregation type that computes it and
 * the Health Connect SDK extension level that first offers that type.
 */
class MetricDefinition(
    @JvmField val key: String,
    @JvmField val platformType: AggregationType<*>,
    @JvmField val minExtensionVersion: Int,
)
