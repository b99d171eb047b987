package androidx.collection

/** The pointer changes of one input event, by pointer id (passed through CallbackDispatcher.dispatchEvent). */
class PointerChanges(@JvmField val changes: LongSparseArray<Any>)
