/*
 * Aliases that fix the coroutine flow types of the bridge classes to Any? values, so values pass
 * through without type checks.
 */
package app.flow

/** The flows and collectors of the bridge classes carry values of any type. */
typealias Flow = kotlinx.coroutines.flow.Flow<Any?>

/**
 * The receiving end that StepCollector implements and forwards to.
 */
typealias FlowCollector = kotlinx.coroutines.flow.FlowCollector<Any?>

/** The flow a transforming flow reads from. */
typealias SourceFlow = kotlinx.coroutines.flow.Flow<Any?>

/** A flow whose equal consecutive values were dropped. */
typealias DistinctFlow = kotlinx.coroutines.flow.Flow<Any?>

/** The predicate of a step collector: true while values are still being dropped. */
typealias TransformStep = suspend (Any?) -> Boolean
