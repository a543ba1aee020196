/*
 * Checks that the home-screen widget provider turns the key/value data in the widget preferences
 * into its record layout. The test covers titles, per-record texts, amount colours by record type,
 * the empty state and what each click starts or broadcasts. Each test writes the data, creates one
 * widget through the shadow app-widget manager and inspects the rendered view by id. Small
 * extension helpers read the text, visibility and colour of a view found by id, and they throw if
 * it is absent.
 */
package com.cybevel.truewallet

import android.appwidget.AppWidgetManager
import android.graphics.Color
import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import es.antonborri.home_widget.HomeWidgetLaunchIntent
import es.antonborri.home_widget.HomeWidgetProvider
import es.antonborri.home_widget.HomeWidgetBackgroundReceiver
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testhost.TestHost

@RunWith(RobolectricTestRunner::class)
class HomeWidgetRecordTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs before each test, so the host is ready before any widget is created.
     */
    @Before
    fun setUp() = TestHost.setUp()

    private fun render(vararg data: Pair<String, String>): View {
        // Mode 0 is the private mode; the keys go into the provider's own preferences file.
        val edit = app.getSharedPreferences(HomeWidgetProvider.PREFERENCES, 0).edit()
        data.forEach { (key, value) -> edit.putString(key, value) }
        edit.commit()
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        // getViewFor gives back the view rendered for the newly created widget from the stored
        // data.
        return widgets.getViewFor(widgets.createWidget(HomeWidgetRecord::class.java, R.layout.record_layout))
    }

    private fun View.text(id: Int) = requireViewById<TextView>(id).text.toString()
    private fun View.visibility(id: Int) = requireViewById<View>(id).visibility
    private fun View.color(id: Int) = requireViewById<TextView>(id).currentTextColor

    @Test
    fun rendersRecordsWithColoursByTypeAndHooksTheClicks() {
        // Record 2 has no account_2, so its account text falls back to "NA" below, and its
        // "transfer" type picks the third colour.
        val view = render("title" to "Balance", "message" to "120",
            "record_0" to "Salary", "account_0" to "Bank", "amount_0" to "+100", "recordType_0" to "income",
            "record_1" to "Food", "account_1" to "Cash", "amount_1" to "-20", "recordType_1" to "expense",
            "record_2" to "Move", "amount_2" to "40", "recordType_2" to "transfer")
        // Texts are checked in the order of the id list, title and message first.
        assertEquals(listOf("Balance", "120", "Salary", "Bank", "Food", "Cash", "Move", "NA"),
            listOf(R.id.widget_title, R.id.widget_message, R.id.record_0, R.id.account_0,
                R.id.record_1, R.id.account_1, R.id.record_2, R.id.account_2).map { view.text(it) })
        // With record_0 present, the empty-state view is hidden.
        assertEquals(View.GONE, view.visibility(R.id.no_record_found))
        // Each amount's colour follows its record type: income, expense and transfer, in that
        // order.
        assertEquals(listOf(Color.parseColor("#24C634"), Color.parseColor("#FF0000"), Color.parseColor("#4169E1")),
            listOf(R.id.amount_0, R.id.amount_1, R.id.amount_2).map { view.color(it) })

        val started = shadowOf(app)
        // nextStartedActivity returns intents in start order, so each click is checked before the
        // next one. Each action button starts MainActivity with its own link.
        for ((button, link) in listOf(R.id.income_button to "myapp://AddRecordScreen",
                R.id.expense_button to "myapp://expense", R.id.transfer_button to "myapp://transfer")) {
            view.requireViewById<View>(button).performClick()
            val intent = started.nextStartedActivity
            assertEquals(MainActivity::class.java.name, intent.component?.className)
            assertEquals(link, intent.dataString)
        }
        // The message click carries the message value in the launch URI's query, here 120.
        view.requireViewById<View>(R.id.widget_message).performClick()
        started.nextStartedActivity.let {
            assertEquals(HomeWidgetLaunchIntent.HOME_WIDGET_LAUNCH_ACTION, it.action)
            assertEquals("homeWidgetExample://message?message=120", it.dataString)
        }
        // The title click sends a broadcast to the background receiver instead of starting an
        // activity, so it is read from the broadcast list.
        view.requireViewById<View>(R.id.widget_title).performClick()
        started.broadcastIntents.last().let {
            assertEquals(HomeWidgetBackgroundReceiver::class.java.name, it.component?.className)
            assertEquals("homeWidgetExample://titleClicked", it.dataString)
        }
    }

    @Test
    fun withoutRecordZeroShowsTheEmptyStateAndDefaults() {
        // Only record_1 is set. Without record_0 the widget shows the empty state, the default
        // title and a "0" message, yet row 1 is still shown on its own.
        val view = render("record_1" to "Food")
        assertEquals(listOf("Total Balance", "0"), listOf(view.text(R.id.widget_title), view.text(R.id.widget_message)))
        assertEquals(listOf(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE),
            listOf(R.id.no_record_found, R.id.record_layout_0, R.id.record_layout_1, R.id.record_layout_2)
                .map { view.visibility(it) })
    }
}
