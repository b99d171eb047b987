package androidx.lifecycle

import kotlinx.coroutines.flow.Flow

/** A combined flow's sources ([j]); FlowArrayCombiner sizes each round's values by them. */
class w0_2(@JvmField val j: Array<out Flow<*>>)
