/*
 * The suspending aggregate takes a request that may be null and may return null instead of a map.
 */
package client

import request.AggregationRequest

/** Answers aggregate queries over health records: each metric's value over the request's time range. */
interface HealthClient {
    suspend fun aggregate(request: AggregationRequest?): Map<*, *>?
}
