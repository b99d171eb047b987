/*
 * Each implementation writes the value into the given Bundle under key and returns nothing.
 */
package activityresult

import android.os.Bundle

/** Stores one JSON value under a key of a Bundle, in the form its kind calls for. */
interface BundleValueSetter {
    fun putValue(bundle: Bundle, key: String, value: Any?)
}
