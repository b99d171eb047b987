package app.flow.internal

/** Markers of the flow operators. */
object FlowMarkers {
    /** The last value of a distinct flow before any value arrived. */
    @JvmField
    val UNSET = Any()
}
