/*
 * Turns org.json trees into plain Kotlin collections by recursion: arrays become ArrayLists,
 * objects become LinkedHashMaps, and other values, JSONObject.NULL included, are kept as read.
 */
package stats.upload

import org.json.JSONArray
import org.json.JSONObject

object JsonConverter {
    fun toList(array: JSONArray): ArrayList<Any?> {
        val list = ArrayList<Any?>()
        for (i in 0 until array.length()) {
            var value = array.get(i)
            when (value) {
                is JSONArray -> value = toList(value)
                is JSONObject -> value = toMap(value)
            }
            list.add(value)
        }
        return list
    }

    /**
     * The LinkedHashMap keeps keys in the order obj.keys() returned them; a nested
     * {"a":[1,{"b":2}]} comes back as map a -> [1, map b -> 2].
     */
    fun toMap(obj: JSONObject): LinkedHashMap<String, Any?> {
        val map = LinkedHashMap<String, Any?>()
        val keysItr: Iterator<String> = obj.keys()
        while (keysItr.hasNext()) {
            var key = keysItr.next()
            var value = obj.get(key)
            when (value) {
                is JSONArray -> value = toList(value)
                is JSONObject -> value = toMap(value)
            }
            map[key] = value
        }
        return map
    }
}
