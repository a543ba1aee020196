/*
 * Runs the whole app end to end under Robolectric and prints what happens instead of asserting. It
 * starts local stats and config servers, points the SDK at them through system properties, opens
 * MainActivity with a deep link and drives the stats channel through DartSide. After letting the
 * main looper and other threads run, it prints the stream events and what each server received.
 * Then it writes widget data, renders the home-screen widget, clicks its message and feeds the
 * resulting intent back to the activity. The activity and both servers are stopped at the end.
 */
package com.cybevel.truewallet

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import es.antonborri.home_widget.HomeWidgetProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.ConfigServer
import server.StatsServer
import testhost.TestHost

/**
 * The start example (the README's start command runs it): opens MainActivity as a widget link
 * does, plays the Dart side over the engine stand-in, then shows the home-screen widget.
 */
@RunWith(RobolectricTestRunner::class)
class StartExample {
    /**
     * Alternates main-looper idling with 100 ms sleeps, ten rounds per second, so work finished on
     * other threads can post back and be run; idle(5) gives fifty rounds.
     */
    private fun idle(seconds: Int) = repeat(seconds * 10) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(100)
    }

    @Test
    fun start() {
        TestHost.setUp()
        // Port 0 lets the server take any free port, which url() then reports.
        val statsServer = StatsServer.start(0)
        val configServer = ConfigServer.start(0, 5, 1, 6)
        // Points the stats and config endpoints at the local servers before the activity is built.
        System.setProperty("pelririx.stats.url", statsServer.url())
        System.setProperty("pelririx.config.url", configServer.url())
        val opened = Intent(Intent.ACTION_VIEW, Uri.parse("myapp://AddRecordScreen"))
        val controller = Robolectric.buildActivity(MainActivity::class.java, opened).setup()
        val dart = DartSide(controller.get())
        // Both streams are subscribed before any call, so events caused by the calls below are
        // collected.
        val statsEvents = dart.listen("pelririx_billing_stats/events")
        val launches = dart.listen("home_widget/updates")

        // Prints each call with its arguments and its reply, including the error and
        // notImplemented texts DartSide produces.
        fun call(method: String, arguments: Any? = null) =
            println("$method($arguments) -> ${dart.call("pelririx_billing_stats", method, arguments)}")
        call("setAccountId", mapOf("acId" to "account-42"))
        call("initialise", mapOf("hasBilling" to true))
        call("setAppId", mapOf("apId" to "truewallet"))
        call("dispatchEvent", mapOf("eventName" to "AD_VIEWED", "shouldDispatchImmediately" to true))
        // The unknown event name here and the unknown method below show in the output how the
        // channel answers bad input.
        call("dispatchEvent", mapOf("eventName" to "NO_SUCH_EVENT"))
        call("dispatchAdViewedEvent", mapOf("adUnitId" to "banner-1"))
        call("dispatchCustomRevenueEvent", mapOf("eventName" to "TIP", "value" to 1.99, "currency" to "EUR"))
        call("dispatchAdImpressionEventFb", mapOf("value" to 0.002, "currency" to "USD"))
        call("getPlatformVersion")
        call("noSuchMethod")
        println("getInitialRoute -> ${dart.call(MainActivity.INITIAL_ROUTE_CHANNEL, "getInitialRoute")}")
        // Gives the config request time to reach the local server and its reply time to be handled
        // before the next event.
        idle(5)
        // A later event, once the config reply has stored the server's cgid, goes up with it.
        call("dispatchEvent", mapOf("eventName" to "AD_CLICKED", "shouldDispatchImmediately" to true))
        idle(2)
        statsEvents.forEach { println("stats event: $it") }
        configServer.received().forEach { println("config server got: $it") }
        statsServer.received().forEach { println("stats server got: $it") }

        // The Dart side's home_widget writes the widget data; the widget then renders it.
        val context = controller.get().applicationContext
        // Uses the widget's keys: message plus numbered record, account, amount and recordType
        // entries. No title is written, so the default title is shown.
        context.getSharedPreferences(HomeWidgetProvider.PREFERENCES, 0).edit()
            .putString("message", "1,250.00")
            .putString("record_0", "Salary").putString("account_0", "Bank")
            .putString("amount_0", "+2,000.00").putString("recordType_0", "income")
            .putString("record_1", "Groceries").putString("account_1", "Cash")
            .putString("amount_1", "-750.00").putString("recordType_1", "expense")
            .apply()
        val widgets = shadowOf(AppWidgetManager.getInstance(context))
        val view = widgets.getViewFor(widgets.createWidget(HomeWidgetRecord::class.java, R.layout.record_layout))
        for (id in listOf(R.id.widget_title, R.id.widget_message, R.id.title, R.id.no_record_found,
                R.id.record_0, R.id.account_0, R.id.amount_0, R.id.record_1, R.id.account_1, R.id.amount_1,
                R.id.record_2, R.id.account_2, R.id.amount_2)) {
            val text = view.requireViewById<TextView>(id)
            // Only texts that are visible and whose parent row is visible are printed, so hidden
            // rows and a hidden empty state are left out.
            if (text.visibility == View.VISIBLE && (text.parent as View).visibility == View.VISIBLE) println("widget ${context.resources.getResourceEntryName(id)}: ${text.text}")
        }

        // A click on the widget's message opens the app with the home_widget launch action.
        view.requireViewById<View>(R.id.widget_message).performClick()
        // The click's activity start is recorded on the application's shadow, so it is read from
        // there.
        val clicked = shadowOf(controller.get().application).nextStartedActivity
        println("widget message click opens: $clicked")
        // Delivering the launch intent to the running activity makes it emit the event collected
        // in launches.
        controller.newIntent(clicked)
        launches.forEach { println("widget launch event: $it") }
        // Takes the activity through its remaining lifecycle before the servers are stopped.
        controller.pause().stop().destroy()
        statsServer.stop()
        configServer.stop()
    }
}
