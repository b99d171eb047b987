/*
 * Copies each event name whose value is a JSON object into ConfigCache's entries, replacing any
 * earlier rule for that name. Values that are not objects are skipped.
 */
package parsing

import org.json.JSONObject
import restrictions.ConfigCache

/** Reads the restrictive data setting: one rule object per event name. */
object ErrorLogger {
    @JvmStatic
    fun load(setting: JSONObject) {
        val keys = setting.keys()
        while (keys.hasNext()) {
            val eventName = keys.next()
            val rule = setting.optJSONObject(eventName) ?: continue
            ConfigCache.getEntries()[eventName] = rule
        }
    }
}
