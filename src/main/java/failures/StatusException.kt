package failures

/** A remote call that failed with a [status]. */
class StatusException(@JvmField val status: CallStatus) : CallException(status.describe())
