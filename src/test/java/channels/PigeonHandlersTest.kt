/*
 * Tests three message handlers that pass a decoded channel message to an API object and reply with
 * a one-element list holding the result. Each handler picks the API method by an integer id given
 * at construction. Small in-memory fakes of the legacy and async shared-preferences APIs record
 * what the handlers do, so each check sends a message and then reads the fake's map. The same id
 * selects different APIs in different handler classes, so each test follows its own handler's id
 * table. The plugin handler also works as a view visitor when it is given an array of view
 * classes.
 */
package channels

import android.widget.Button
import android.widget.FrameLayout
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugins.pathprovider.Messages
import io.flutter.plugins.sharedpreferences.SharedPreferencesAsyncApi
import io.flutter.plugins.webviewflutter.PigeonApiWebViewClient
import android.webkit.WebViewClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import plugin.messaging.PluginMessageHandler

/** Each handler hands a message to the API its id picks, and the API's answer is the reply. */
@RunWith(RobolectricTestRunner::class)
class PigeonHandlersTest {
    /**
     * The reply callback stores what it gets. The "no reply" string is returned only if the
     * handler never answers during onMessage, which makes a missing reply show up in the
     * assertion.
     */
    private fun send(handler: BasicMessageChannel.MessageHandler<Any?>, message: List<Any?>): Any? {
        var answer: Any? = "no reply"
        handler.onMessage(message) { answer = it }
        return answer
    }

    /**
     * Legacy prefs fake: remove reports whether the key existed, setString always reports true,
     * and getAll returns only the keys starting with the prefix.
     */
    private val legacyPrefs = object : io.flutter.plugins.sharedpreferences.Messages.SharedPreferencesApi {
        val values = mutableMapOf<String, Any>("flutter.a" to 1, "other" to 2)
        override fun remove(key: String) = values.remove(key) != null
        override fun setString(key: String, value: String) = values.put(key, value).let { true }
        override fun getAll(prefix: String) = values.filterKeys { it.startsWith(prefix) }
    }

    /**
     * Async prefs fake backed by one map; setString returns Unit, which is why the expected reply
     * for it is a list holding null.
     */
    private val asyncPrefs = object : SharedPreferencesAsyncApi {
        val values = mutableMapOf("k" to "v")
        override fun getString(key: String) = values[key]
        override fun setString(key: String, value: String) { values[key] = value }
    }

    @Test
    fun messageHandlerRoutesByItsOwnIdTable() {
        // 4 and 5 are two different shared-preferences APIs here
        assertEquals(listOf(true), send(PigeonMessageHandler(legacyPrefs, 4), listOf("other")))
        // Removal through id 4 changed the fake itself, not just the reply.
        assertFalse("other" in legacyPrefs.values)
        // Message ["k", "w"] on id 5 is the key and value for setString, so the reply carries no
        // value and "k" now maps to "w".
        assertEquals(listOf(null), send(PigeonMessageHandler(asyncPrefs, 5), listOf("k", "w")))
        assertEquals("w", asyncPrefs.values["k"])
    }

    @Test
    fun callbackHandlerRoutesByItsOwnIdTable() {
        val paths = object : Messages.PathProviderApi {
            override fun getTemporaryPath() = "/tmp/cache"
        }
        // An empty argument list fits the path call, which takes no arguments.
        assertEquals(listOf("/tmp/cache"), send(PigeonCallbackHandler(paths, 4), emptyList()))
        // id 5 is the legacy shared preferences here (4 in PigeonMessageHandler)
        assertEquals(listOf(mapOf("flutter.a" to 1)), send(PigeonCallbackHandler(legacyPrefs, 5), listOf("flutter.")))
        assertEquals(listOf("v"), send(PigeonCallbackHandler(asyncPrefs, 6), listOf("k")))
    }

    @Test
    fun pluginHandlerSendsUnknownIdsToTheWebViewClientApi() {
        // A plain WebViewClient is enough, because the fake API only records the pair it receives.
        val client = WebViewClient()
        var set: Pair<WebViewClient, Boolean>? = null
        val api = object : PigeonApiWebViewClient() {
            override fun setSynchronousReturnValueForShouldOverrideUrlLoading(client: WebViewClient, value: Boolean) {
                set = client to value
            }
        }
        // Id 0 reaches setSynchronousReturnValueForShouldOverrideUrlLoading with the client and
        // flag taken from the message, and the reply is a list holding null.
        assertEquals(listOf(null), send(PluginMessageHandler(api, 0), listOf(client, true)))
        assertEquals(client to true, set)
        // Id 2 on this handler is setString of the legacy prefs, whose true result comes back as
        // the reply.
        assertEquals(listOf(true), send(PluginMessageHandler(legacyPrefs, 2), listOf("flutter.b", "x")))
        assertEquals("x", legacyPrefs.values["flutter.b"])
        // As a view visitor the target is the view types looked for.
        val view = Button(RuntimeEnvironment.getApplication())
        // The Button matches the Button class in the target array, so run returns true; with only
        // FrameLayout in the array it returns false.
        assertTrue(PluginMessageHandler(arrayOf(Button::class.java), 0).run(view))
        assertFalse(PluginMessageHandler(arrayOf(FrameLayout::class.java), 0).run(view))
    }
}
