/*
 * Copies a collection into an object array while tolerating an iterator that yields fewer or more
 * elements than size reported. a returns a new array, or the shared empty one. b fills the
 * caller's array when it is large enough, otherwise it allocates a new array of the same component
 * type, and it nulls the slot after the last element the way Collection.toArray(T[]) does.
 */
package kotlin.jvm.internal

abstract class i {
    companion object {
        @JvmField
        val a = arrayOfNulls<Any>(0)

        @JvmStatic
        fun a(collection: Collection<*>): Array<Any?> {
            when (collection.size) {
                0 -> {
                    return a
                }

                else -> {
                    val it = collection.iterator()
                    if (!it.hasNext()) {
                        return a
                    } else {
                        var i = 0
                        var objects = arrayOfNulls<Any>(collection.size)
                        while (true) {
                            objects[i++] = it.next()
                            if (i < objects.size) {
                                // The iterator ended early, so the array is trimmed to the count;
                                // for example, size 5 with only 3 elements gives length 3.
                                if (!it.hasNext()) return objects.copyOf(i)
                            } else {
                                if (!it.hasNext()) return objects
                                // The array grows by about half: i = 10 gives (31) ushr 1 = 15.
                                var capacity = (i * 3 + 1) ushr 1
                                if (capacity <= i) {
                                    // Growth overflowed: fall back to the largest array size
                                    capacity = 2147483645
                                    if (i >= 2147483645) throw OutOfMemoryError()
                                }
                                objects = objects.copyOf(capacity)
                            }
                        }
                    }
                }
            }
        }

        @JvmStatic
        fun b(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
            @Suppress("UNCHECKED_CAST")
            when (collection.size) {
                0 -> {
                    return array.apply {
                        // Only the first slot is nulled, marking the end; later slots keep their
                        // old contents.
                        if (this.size > 0) this[0] = null
                    }
                }

                else -> {
                    val it = collection.iterator()
                    if (!it.hasNext()) {
                        return array.apply {
                            if (this.size > 0) this[0] = null
                        }
                    } else {
                        // The caller's array is reused only when it can hold the reported size.
                        var objects =
                            if (collection.size <= array.size) array else java.lang.reflect.Array.newInstance(
                                array.javaClass.componentType, collection.size
                            ) as Array<Any?>
                        var i = 0
                        while (true) {
                            objects[i++] = it.next()
                            if (i < objects.size) {
                                // In the caller's array, the slot after the last element is set to
                                // null; a newly allocated array is trimmed instead, as in a.
                                if (!it.hasNext()) return if (objects === array) {
                                    objects.also { it[i] = null }
                                } else objects.copyOf(i)
                            } else {
                                if (!it.hasNext()) return objects
                                var capacity = (i * 3 + 1) ushr 1
                                if (capacity <= i) {
                                    // Growth overflowed: fall back to the largest array size
                                    capacity = 2147483645
                                    if (i >= 2147483645) throw OutOfMemoryError()
                                }
                                objects = objects.copyOf(capacity)
                            }
                        }
                    }
                }
            }
        }
    }
}
