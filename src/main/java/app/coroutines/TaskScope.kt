package app.coroutines

/** The coroutine scope that interaction handling runs in. */
typealias TaskScope = kotlinx.coroutines.CoroutineScope
