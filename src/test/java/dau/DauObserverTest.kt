/*
 * Checks the daily-active-user events the SDK stores, using UploadTestHost's startSdk,
 * storedEvents and waitFor helpers. Each DAU carries a synthetic flag in its params: false for a
 * real foreground and true for one filled in for a missed day.
 */
package dau

import android.app.Activity
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.events.InternalEventKey
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stats.upload.UploadTestHost
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DauObserverTest : UploadTestHost() {
    /**
     * Pairs each stored DAU's synthetic flag with its time, in stored order.
     */
    private fun dausBySynthetic() = storedEvents().filter { it.name == InternalEventKey.DAU }
        .map { JSONObject(it.optionalParams!!).getBoolean("synthetic") to it.time }

    @Test
    fun theFirstForegroundStoresOneDau() {
        startSdk()
        // Bringing an activity to the foreground after start stores one real DAU.
        Robolectric.buildActivity(Activity::class.java).setup()
        waitFor("the DAU") { dausBySynthetic().isNotEmpty() }
        assertEquals(listOf(false), dausBySynthetic().map { it.first })
    }

    @Test
    fun missedDaysGetSyntheticDausAndASecondCallTheSameDayAddsNothing() {
        val day = TimeUnit.DAYS.toMillis(1)
        // With the last DAU three days back, addDausIfMissing stores a real DAU plus synthetic
        // ones for the two days in between, one and two days earlier, as the time differences
        // below show.
        StatsUtils.localPrefs.prefs.edit().putLong("latest_dau_timestamp", System.currentTimeMillis() - 3 * day).commit()
        StatsUtils.addDausIfMissing(context)
        waitFor("the DAUs") { dausBySynthetic().size == 3 }
        StatsUtils.addDausIfMissing(context)
        // Gives the repeated call time to store anything before the list is read; it must add
        // nothing.
        Thread.sleep(200)
        val daus = dausBySynthetic()
        assertEquals(listOf(false, true, true), daus.map { it.first })
        assertEquals(listOf(day, 2 * day), daus.drop(1).map { daus[0].second - it.second })
    }
}
