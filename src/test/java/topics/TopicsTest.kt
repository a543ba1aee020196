/*
 * Tests the Topics wrapper in three ways. It checks which androidx TopicsManager the factory picks
 * at a given AdServices extension level. It checks how TopicsManagerImpl.getTopicsAsync turns the
 * suspending getTopics into a future that completes with the answer or the thrown error. It also
 * checks that Topic and EncryptedTopic compare by value, their byte arrays included.
 */
package topics

import android.os.ext.SdkExtensions
import androidx.privacysandbox.ads.adservices.topics.GetTopicsRequest
import androidx.privacysandbox.ads.adservices.topics.GetTopicsResponse
import androidx.privacysandbox.ads.adservices.topics.TopicsManager
import androidx.privacysandbox.ads.adservices.topics.TopicsManagerApi33Ext4Impl
import androidx.privacysandbox.ads.adservices.topics.TopicsManagerApi33Ext5Impl
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.util.ReflectionHelpers
import testhost.TestHost
import topics.api.TopicsManagerFactory

@RunWith(RobolectricTestRunner::class)
class TopicsTest {
    @Before
    fun setUp() = TestHost.setUp()

    /**
     * Reports the given AdServices extension level, builds a manager and unwraps its impl; null
     * means the factory gave none.
     */
    private fun managerAt(adServicesVersion: Int): TopicsManager? {
        ReflectionHelpers.setStaticField(SdkExtensions::class.java, "AD_SERVICES_EXTENSION_INT", adServicesVersion)
        try {
            return TopicsManagerFactory.createTopicsManager(RuntimeEnvironment.getApplication())?.impl
        } finally {
            // Reset in finally, so a failing factory call doesn't leave the level set for the next
            // one.
            ReflectionHelpers.setStaticField(SdkExtensions::class.java, "AD_SERVICES_EXTENSION_INT", 0)
        }
    }

    @Test
    fun factoryPicksTheManagerByAdServicesLevel() {
        // Below 4 the factory gives null, 4 gets the Ext4 manager and 11 gets the Ext5 one, so the
        // pick goes by a minimum level, not an exact one.
        assertNull(managerAt(3))
        assertTrue(managerAt(4) is TopicsManagerApi33Ext4Impl)
        assertTrue(managerAt(11) is TopicsManagerApi33Ext5Impl)
    }

    @Test
    fun getTopicsAsyncCompletesWithTheManagersAnswerOrError() {
        val response = GetTopicsResponse(listOf())
        fun managerAnswering(answer: () -> GetTopicsResponse) = TopicsManagerFactory.TopicsManagerImpl(
            object : TopicsManager() {
                override suspend fun getTopics(request: GetTopicsRequest) = answer()
            })
        val request = GetTopicsRequest("sdk")
        // Uses get with a timeout, so a future that never completes fails the test instead of
        // hanging it.
        assertEquals(response, managerAnswering { response }.getTopicsAsync(request).get(5, TimeUnit.SECONDS))
        val failed = managerAnswering { throw IllegalStateException("no service") }.getTopicsAsync(request)
        // Future.get wraps the failure in ExecutionException; its cause must be of the manager's
        // own exception type.
        assertTrue(assertThrows(ExecutionException::class.java) { failed.get(5, TimeUnit.SECONDS) }.cause is IllegalStateException)
    }

    @Test
    fun topicsAreEqualByValue() {
        assertEquals(Topic(1, 2, 3), Topic(1, 2, 3))
        assertEquals(Topic(1, 2, 3).hashCode(), Topic(1, 2, 3).hashCode())
        assertNotEquals(Topic(1, 2, 3), Topic(1, 3, 3))
        assertEquals("Topic { TaxonomyVersion=1, ModelVersion=2, TopicCode=3 }", Topic(1, 2, 3).toString())
        // Separate arrays with equal contents: equality must compare contents, since Kotlin's
        // ByteArray equals compares references.
        val topic = EncryptedTopic("key", byteArrayOf(1, 2), byteArrayOf(3))
        val same = EncryptedTopic("key", byteArrayOf(1, 2), byteArrayOf(3))
        assertEquals(topic, same)
        assertEquals(topic.hashCode(), same.hashCode())
        assertNotEquals(topic, EncryptedTopic("other", byteArrayOf(1, 2), byteArrayOf(3)))
    }
}
