package app.registry

import app.records.InstantRecord
import app.records.MeasuredRecord
import app.records.Record
import app.records.SeriesRecord
import kotlin.reflect.KClass

/** The name of each record type, for messages about records. */
@JvmField
val recordTypeNames: Map<KClass<out Record>, String> = mapOf(
    Record::class to "Record",
    InstantRecord::class to "InstantRecord",
    MeasuredRecord::class to "MeasuredRecord",
    SeriesRecord::class to "SeriesRecord",
)
