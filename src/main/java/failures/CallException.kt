package failures

/** A remote call that failed. */
open class CallException(message: String?) : Exception(message)
