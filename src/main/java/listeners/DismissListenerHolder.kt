package listeners

/** Holds the context a dismiss listener works in (read by ApiCallback.get). */
class DismissListenerHolder(@JvmField val context: Any?)
