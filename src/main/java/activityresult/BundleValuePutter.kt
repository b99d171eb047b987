/*
 * Writes one value into a Bundle under a key, with the type fixed by kind: 0 to 4 select boolean,
 * int, long, double and string puts, 5 always throws, and any other kind expects a JSONArray of
 * strings, stored as a string list.
 */
package activityresult

import android.os.Bundle
import org.json.JSONArray
import java.util.ArrayList

class BundleValuePutter(val kind: Int) : BundleValueSetter {

    override fun putValue(bundle: Bundle, key: String, value: Any?) {
        when (kind) {
            // Each cast is unchecked, so a value of another type, or null, throws rather than
            // being converted.
            0 -> bundle.putBoolean(key, value as Boolean)
            1 -> bundle.putInt(key, value as Int)
            2 -> bundle.putLong(key, value as Long)
            3 -> bundle.putDouble(key, value as Double)
            4 -> bundle.putString(key, value as String)
            5 -> throw IllegalArgumentException("Unexpected type from JSON")
            else -> {
                var array: JSONArray = value as JSONArray
                var arrayList: ArrayList<String> = java.util.ArrayList<String>()
                if (array.length() == 0) {
                    bundle.putStringArrayList(key, arrayList)
                    return
                }
                var length: Int = array.length()
                if (length > 0) {
                    var i: Int = 0
                    while (true) {
                        var o1: Any? = array.get(i)
                        if (o1 !is String) {
                            // A non-string element aborts the whole put, so the bundle never
                            // receives a partial list.
                            throw IllegalArgumentException("Unexpected type in an array: " + o1!!.javaClass)
                        }
                        arrayList.add(o1)
                        i++
                        if (i >= length) {
                            break
                        }
                    }
                }
                bundle.putStringArrayList(key, arrayList)
            }
        }
    }
}
