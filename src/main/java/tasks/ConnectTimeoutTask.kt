package tasks

/**
 * A tracker that belongs to a view: ScanResultReceiver kinds 2 and 5 update [owner] (a login
 * button or a profile picture view) when the current access token or profile changes.
 */
open class ConnectTimeoutTask(@JvmField val owner: Any)
