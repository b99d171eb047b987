/*
 * Runs one platform health-records request as a suspending call: kind 0 treats query as an
 * AggregationQuery and aggregates, and any other kind treats it as a RecordsQuery and reads
 * records. Both paths follow the same steps. Each suspends on a cancellable continuation, builds
 * the platform request through PlatformApi helpers, and passes it to the HealthConnectManager
 * taken from owner. It also passes the Executor taken from owner and a ContinuationReceiver that
 * wraps the continuation, so invoke returns only after that receiver resumes it. query is cast
 * inside invoke, so its type must agree with kind or a ClassCastException is thrown.
 */
package healthconnect

import android.health.connect.HealthConnectManager
import android.support.v4.media.session.a0_2
import availability.MetricSupport
import bridge.ContinuationReceiver
import conversions.OriginConverters
import conversions.RequestConverters
import java.util.concurrent.Executor
import kotlinx.coroutines.suspendCancellableCoroutine
import measures.MetricDefinition
import origins.SourceOrigin
import platform.PlatformApi
import platform.RecordTypeMappings
import queries.AggregationQuery
import queries.RecordsQuery
import sdk.SdkLevels

class HealthRecordsCoroutine(
    private val owner: a0_2,
    private val query: Any?,
    private val kind: Int
) : suspend () -> Any? {

    override suspend fun invoke(): Any? =
        when (kind) {
            // Only 0 selects aggregation; every other value, negatives included, goes to read.
            0 -> aggregate(query as AggregationQuery)
            else -> read(query as RecordsQuery)
        }

    private suspend fun aggregate(request: AggregationQuery): Any? =
        suspendCancellableCoroutine { continuation ->
            val manager = owner.k as HealthConnectManager
            PlatformApi.prepareAggregate()
            val aggregateRequestInternal =
                PlatformApi.newAggregateBuilder(RequestConverters.toPlatformTimeRange(request.timeRange))

            // Each origin adds one data-origin filter, and an empty list adds none.
            for (origin in request.dataOrigins) {
                PlatformApi.addDataOriginsFilter(
                    aggregateRequestInternal,
                    OriginConverters.toPlatformDataOrigin(origin as SourceOrigin)
                )
            }

            // Only metrics that the platform supports are requested
            val supported = ArrayList<Any?>()
            for (metric in request.metrics as Iterable<*>) {
                if (MetricSupport.isSupported(metric as MetricDefinition)) {
                    supported.add(metric)
                }
            }
            // Filtering runs as its own pass, so unsupported metrics never reach
            // toPlatformAggregationType; if no metric is supported, the request is built with no
            // aggregation types at all.
            for (metric in supported) {
                PlatformApi.addAggregationType(
                    aggregateRequestInternal,
                    RequestConverters.toPlatformAggregationType(metric as MetricDefinition)
                )
            }

            val apiRequest = aggregateRequestInternal.build()
            // The manager answers asynchronously on the owner's executor, and the coroutine stays
            // suspended until ContinuationReceiver resumes it.
            manager.aggregate(
                apiRequest,
                (owner.j as Executor),
                ContinuationReceiver(continuation)
            )
        }

    private suspend fun read(request: RecordsQuery): Any? =
        suspendCancellableCoroutine { continuation ->
            val manager = owner.k as HealthConnectManager
            val pageToken = request.pageToken
            PlatformApi.prepareRead()
            // The class lookup tries newestRecordClasses only when supportsNewestTypes is true,
            // then newerRecordClasses only when supportsNewerTypes is true, then recordClasses; a
            // type missing from all three throws IllegalArgumentException before any platform call
            // is made.
            val recordType = request.recordType

            // Newer record classes take precedence over the base mapping when the platform provides them
            val recordClass =
                (if (SdkLevels.supportsNewestTypes()) RecordTypeMappings.newestRecordClasses[recordType] else null)
                    ?: (if (SdkLevels.supportsNewerTypes()) RecordTypeMappings.newerRecordClasses[recordType] else null)
                    ?: RecordTypeMappings.recordClasses[recordType]
                    ?: throw IllegalArgumentException("Unsupported record type $recordType")

            val builderWithRecordType = PlatformApi.newReadBuilder(recordClass)
                .setTimeRangeFilter(RequestConverters.toPlatformTimeRange(request.timeRange))
                .setPageSize(request.pageSize)

            for (origin in request.dataOrigins) {
                PlatformApi.addDataOrigins(builderWithRecordType, OriginConverters.toPlatformDataOrigin(origin))
            }

            // A page token continues an earlier read and is passed to the builder after conversion
            // with toLong.
            if (pageToken != null) {
                PlatformApi.setPageToken(builderWithRecordType, pageToken.toLong())
            }

            // Sort order is set only for a first page; when a token is present, request.ascending
            // is ignored.
            if (pageToken == null) {
                PlatformApi.setAscending(builderWithRecordType, request.ascending)
            }

            val apiRequest = builderWithRecordType.build()
            manager.readRecords(
                apiRequest,
                (owner.j as Executor),
                ContinuationReceiver(continuation)
            )
        }
}
