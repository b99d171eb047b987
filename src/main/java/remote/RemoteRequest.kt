package remote

/** A request that a remote call is made for; handlers report back against it. */
interface RemoteRequest
