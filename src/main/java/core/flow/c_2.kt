package core.flow

/** Markers of the flow combiner. */
object c_2 {
    /** Stands in a combined value's slot until its flow has emitted. */
    @JvmField
    val c = Any()
}
