/*
 * Java-callable bridges to the platform Health Connect builders. The prepare methods throw
 * UnsupportedOperationException below Android 14. The new methods create builders, and the add and
 * set methods change the builder passed in. Only the prepare methods check the version; the others
 * call platform classes directly, so they belong after a prepare call that succeeded.
 */
package platform

import android.health.connect.AggregateRecordsRequest
import android.health.connect.ReadRecordsRequestUsingFilters
import android.health.connect.TimeRangeFilter
import android.health.connect.datatypes.AggregationType
import android.health.connect.datatypes.DataOrigin
import android.health.connect.datatypes.Record
import android.os.Build

/** The platform Health Connect request builders (Android 14 and later). */
object PlatformApi {
    private fun requirePlatform() {
        // UPSIDE_DOWN_CAKE is API 34, so SDK_INT 33 and below throw.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            throw UnsupportedOperationException("Health Connect is part of the platform from Android 14")
        }
    }

    /** Checks that the platform offers aggregate requests. */
    @JvmStatic
    fun prepareAggregate() = requirePlatform()

    /** Checks that the platform offers record reads. */
    @JvmStatic
    fun prepareRead() = requirePlatform()

    @JvmStatic
    fun newAggregateBuilder(timeRange: TimeRangeFilter): AggregateRecordsRequest.Builder<Any> =
        AggregateRecordsRequest.Builder(timeRange)

    @JvmStatic
    fun addDataOriginsFilter(builder: AggregateRecordsRequest.Builder<Any>, origin: DataOrigin) {
        builder.addDataOriginsFilter(origin)
    }

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun addAggregationType(builder: AggregateRecordsRequest.Builder<Any>, type: AggregationType<*>) {
        // The unchecked cast lets an aggregation type of any result class go into a builder typed
        // for Any.
        builder.addAggregationType(type as AggregationType<Any>)
    }

    @JvmStatic
    fun newReadBuilder(recordClass: Class<out Record>): ReadRecordsRequestUsingFilters.Builder<out Record> =
        ReadRecordsRequestUsingFilters.Builder(recordClass)

    @JvmStatic
    fun addDataOrigins(builder: ReadRecordsRequestUsingFilters.Builder<out Record>, origin: DataOrigin) {
        builder.addDataOrigins(origin)
    }

    @JvmStatic
    fun setPageToken(builder: ReadRecordsRequestUsingFilters.Builder<out Record>, token: Long) {
        // The token comes from an earlier read's response and selects the page that follows it.
        builder.setPageToken(token)
    }

    @JvmStatic
    fun setAscending(builder: ReadRecordsRequestUsingFilters.Builder<out Record>, ascending: Boolean) {
        builder.setAscending(ascending)
    }
}
