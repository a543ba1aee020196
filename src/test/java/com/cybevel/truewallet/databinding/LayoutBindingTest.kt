/*
 * Checks the view-binding classes of two layouts. Inflating a binding must expose fields whose ids
 * match the layout's views. Binding a view tree that lacks a required view must throw a
 * NullPointerException whose message names the missing id.
 */
package com.cybevel.truewallet.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import com.cybevel.truewallet.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LayoutBindingTest {
    private val inflater = LayoutInflater.from(RuntimeEnvironment.getApplication())

    /**
     * Inflates the layout with no parent, removes the view with the given id from the root, then
     * binds. It returns null if binding succeeds and the exception message otherwise.
     */
    private fun missing(layout: Int, id: Int, bind: (ViewGroup) -> Any): String? {
        val root = inflater.inflate(layout, null) as ViewGroup
        root.removeView(root.findViewById(id))
        return try {
            bind(root)
            null
        } catch (e: NullPointerException) {
            e.message
        }
    }

    @Test
    fun bindingsBindTheirLayouts() {
        val record = RecordLayoutBinding.inflate(inflater)
        assertEquals(R.id.widget_container, record.root.id)
        assertEquals(listOf(R.id.record_2, R.id.amount_1, R.id.record_layout_0, R.id.transfer_button),
            listOf(record.record2, record.amount1, record.recordLayout0, record.transferButton).map { it.id })
        val example = ExampleLayoutBinding.inflate(inflater)
        // In the example layout the root view is itself the widget container, so both fields are
        // the same object.
        assertSame(example.root, example.widgetContainer)
        assertEquals(R.id.widget_title, example.widgetTitle.id)
    }

    @Test
    fun aMissingViewFailsNamingItsId() {
        // The message gives the removed view's full resource name, package and id.
        assertEquals("Missing required view with ID: com.cybevel.truewallet:id/title",
            missing(R.layout.record_layout, R.id.title) { RecordLayoutBinding.bind(it) })
        assertEquals("Missing required view with ID: com.cybevel.truewallet:id/my_image",
            missing(R.layout.example_layout, R.id.my_image) { ExampleLayoutBinding.bind(it) })
    }
}
