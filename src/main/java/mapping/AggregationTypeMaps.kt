/*
 * Twelve separate mutable HashMaps that start empty and are filled from elsewhere. A metric found
 * in a map yields that map's aggregation type. Since the lookup order is fixed, a metric entered
 * in two maps resolves to the earlier one.
 */
package mapping

import android.health.connect.datatypes.AggregationType
import metrics.Metric

/**
 * The platform aggregation type of each metric, one map per kind of value (HealthConnectHelpers
 * searches them in a fixed order). A metric is entered when it is defined.
 */
object AggregationTypeMaps {
    /**
     * These are plain HashMaps with no synchronization, so writes and reads on different threads
     * need ordering from outside. A second put for the same metric replaces the first.
     */
    @JvmField val firstTypes: MutableMap<Metric, AggregationType<*>> = HashMap()
    @JvmField val secondTypes: MutableMap<Metric, AggregationType<*>> = HashMap()
    @JvmField val thirdTypes: MutableMap<Metric, AggregationType<*>> = HashMap()
    @JvmField val fourthTypes: MutableMap<Metric, AggregationType<*>> = HashMap()
    @JvmField val fifthTypes: MutableMap<Metric, AggregationType<*>> = HashMap()
    @JvmField val sixthTypes: MutableMap<Metric, AggregationType<*>> = HashMap()
    @JvmField val seventhTypes: MutableMap<Metric, AggregationType<*>> = HashMap()
    @JvmField val eighthTypes: MutableMap<Metric, AggregationType<*>> = HashMap()
    @JvmField val ninthTypes: MutableMap<Metric, AggregationType<*>> = HashMap()
    @JvmField val tenthTypes: MutableMap<Metric, AggregationType<*>> = HashMap()
    @JvmField val eleventhTypes: MutableMap<Metric, AggregationType<*>> = HashMap()
    @JvmField val twelfthTypes: MutableMap<Metric, AggregationType<*>> = HashMap()
}
