/*
 * Builds a platform DataOrigin from the source's package name alone.
 */
package conversions

import android.health.connect.datatypes.DataOrigin
import origins.SourceOrigin

/** Converts data origins to the platform's. */
object OriginConverters {
    @JvmStatic
    fun toPlatformDataOrigin(origin: SourceOrigin): DataOrigin =
        DataOrigin.Builder().setPackageName(origin.packageName).build()
}
