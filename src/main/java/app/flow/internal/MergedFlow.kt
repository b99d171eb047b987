package app.flow.internal

/** A flow that a step collector reads. */
typealias MergedFlow = kotlinx.coroutines.flow.Flow<Any?>
