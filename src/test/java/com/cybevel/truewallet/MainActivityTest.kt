/*
 * Tests MainActivity's platform channels by driving them from a DartSide on the activity's engine.
 * It covers the initial-route channel, the notification-settings channel and the widget launch
 * stream. Each test builds and sets up the activity with a view intent, then sends calls or
 * listens and checks what the activity answers or starts.
 */
package com.cybevel.truewallet

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import es.antonborri.home_widget.HomeWidgetLaunchIntent
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testhost.TestHost

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Before
    fun setUp() = TestHost.setUp()

    /**
     * A null link gives a view intent with no data.
     */
    private fun open(link: String?) = Robolectric.buildActivity(MainActivity::class.java,
        Intent(Intent.ACTION_VIEW, link?.let(Uri::parse))).setup()

    @Test
    fun initialRouteAnswersTheLinkTheActivityWasOpenedWith() {
        val controller = open("myapp://expense")
        val dart = DartSide(controller.get())
        assertEquals("myapp://expense", dart.call(MainActivity.INITIAL_ROUTE_CHANNEL, "getInitialRoute"))
        // After newIntent, getInitialRoute reports the latest link rather than the launch one.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("myapp://transfer")))
        assertEquals("myapp://transfer", dart.call(MainActivity.INITIAL_ROUTE_CHANNEL, "getInitialRoute"))
        // Any method other than the handled one gets notImplemented.
        assertEquals("notImplemented", dart.call(MainActivity.INITIAL_ROUTE_CHANNEL, "getRoute"))
    }

    @Test
    fun notificationSettingsOpensTheAppsSettingsScreen() {
        val activity = open(null).get()
        val dart = DartSide(activity)
        // The call answers null and starts the notification settings screen for this package.
        assertEquals(null, dart.call(MainActivity.NOTIFICATION_SETTINGS_CHANNEL, "openNotificationSettings"))
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, started.action)
        assertEquals(activity.packageName, started.getStringExtra(Settings.EXTRA_APP_PACKAGE))
        assertEquals("notImplemented", dart.call(MainActivity.NOTIFICATION_SETTINGS_CHANNEL, "open"))
    }

    @Test
    fun launchActionReceiverForwardsWidgetLaunches() {
        val controller = open(null)
        val dart = DartSide(controller.get())
        val launch = Intent(controller.get(), MainActivity::class.java).setAction(HomeWidgetLaunchIntent.HOME_WIDGET_LAUNCH_ACTION)
        // Listening starts before the intents are delivered, since the list only collects events
        // sent after the subscription.
        val events = dart.listen("home_widget/updates")
        // Only launch-action intents produce events. One with data yields its URI string, one
        // without data yields true, and the plain view intent adds nothing.
        controller.newIntent(Intent(launch).setData(Uri.parse("homeWidgetExample://message?message=5")))
        controller.newIntent(launch)
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("myapp://expense")))
        assertEquals(listOf("homeWidgetExample://message?message=5", true), events)
    }
}
