/*
 * Answers whether a metric is available: the device's SDK extension version must be at least the
 * metric's minimum.
 */
package availability

import measures.MetricDefinition
import sdk.SdkLevels

/** Whether the platform can aggregate a metric. */
object MetricSupport {
    @JvmStatic
    fun isSupported(metric: MetricDefinition): Boolean = SdkLevels.extensionVersion() >= metric.minExtensionVersion
}
