/*
 * Keeps one rules object for each event name; getEntries returns the live map itself, not a copy.
 */
package restrictions

import org.json.JSONObject

/** The restrictive data rules of each event, as the app settings give them. */
object ConfigCache {
    private val entries: MutableMap<String, JSONObject> = HashMap()

    @JvmStatic
    fun getEntries(): MutableMap<String, JSONObject> = entries
}
