/*
 * Checks that JsonConverter.toMap turns a JSONObject into plain Kotlin maps and lists at every
 * depth, keeping JSON null as JSONObject.NULL rather than Kotlin null.
 */
package stats.upload

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JsonConverterTest {
    @Test
    fun nestsListsAndMapsAtAnyDepth() {
        val json = JSONObject("""{"a":1,"b":[2,{"c":[true,null]}],"d":{"e":"f"}}""")
        val expected = mapOf("a" to 1, "b" to listOf(2, mapOf("c" to listOf(true, JSONObject.NULL))), "d" to mapOf("e" to "f"))
        assertEquals(expected, JsonConverter.toMap(json))
    }
}
