package queries

import androidx.health.connect.client.time.TimeRangeFilter
import origins.SourceOrigin
import kotlin.reflect.KClass

/**
 * A read of one record type over a time range, one page at a time: [pageToken] continues an
 * earlier page (null for the first, which is sorted as [ascending] says).
 */
class RecordsQuery(
    @JvmField val recordType: KClass<*>,
    @JvmField val timeRange: TimeRangeFilter,
    @JvmField val dataOrigins: Set<SourceOrigin>,
    @JvmField val ascending: Boolean,
    @JvmField val pageSize: Int,
    @JvmField val pageToken: String?,
)
