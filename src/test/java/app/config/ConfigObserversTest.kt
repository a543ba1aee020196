/*
 * Calls ConfigResponseHandler and WorkStore directly on different targets: work ids, an auth
 * fragment, a window decor and a registry entry. They are not reached through LiveData or the view
 * system. The fragment and decor cases run in real Robolectric activities, and the main looper is
 * idled wherever a result is posted.
 */
package app.config

import android.hardware.biometrics.BiometricPrompt
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.view.WindowInsets
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentActivity
import entries.RegistryEntry
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import androidx.work.impl.model.WorkGenerationalId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import registry.Registry
import ui.WindowDecorDelegate

@RunWith(RobolectricTestRunner::class)
class ConfigObserversTest {
    private fun addedFragment(): AuthFragment {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow adds the fragment before it returns, so tests can use it at once.
        return AuthFragment().also { activity.supportFragmentManager.beginTransaction().add(it, "auth").commitNow() }
    }

    @Test
    fun workStoreKeepsOneTokenPerSpecAndRemovesTheMatchingOnes() {
        val store = WorkStore(2)
        val token = store.getOrCreate(WorkGenerationalId("a", 0))
        // The same spec and generation give back the same token rather than a new one.
        assertSame(token, store.getOrCreate(WorkGenerationalId("a", 0)))
        store.getOrCreate(WorkGenerationalId("b", 0))
        // Removes every token for spec a and leaves b's, so a later remove of a finds nothing.
        assertEquals(listOf(token), store.removeMatchingKey("a"))
        assertNull(store.remove(WorkGenerationalId("a", 0)))
        // Built with 0, it acts as a stack: pop gives 2, the last value added.
        val list = WorkStore(0).apply { add(1); add(2) }
        assertEquals(2, list.pop())
    }

    @Test
    fun cancelObserverCancelsAndDismissesOnTrueOnly() {
        val fragment = addedFragment()
        // false leaves the signal alone.
        WorkStore(fragment).onChanged(false)
        assertFalse(fragment.viewModel.cancellationSignal.isCanceled)
        WorkStore(fragment).onChanged(true)
        // The fragment's removal finishes only once the main looper has run.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(fragment.viewModel.cancellationSignal.isCanceled && !fragment.isAdded)
        // Afterwards the cancel live data is set back to false.
        assertEquals(false, fragment.viewModel.cancelLiveData.value)
    }

    @Test
    fun failureObserverTellsTheClientOnlyWhileAwaitedAndShowsTheErrorFor2Seconds() {
        val fragment = addedFragment()
        var failures = 0
        fragment.viewModel.clientCallback = object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationFailed() { failures++ }
        }
        // An inline executor runs the client callback on the spot, so failures can be read right
        // after.
        fragment.viewModel.executor = Executor { it.run() }
        // Not awaiting a result yet, so the client hears nothing.
        ConfigResponseHandler(fragment).onChanged(true)
        assertEquals(0, failures)
        val message = TextView(fragment.context)
        fragment.helpDialog = HelpMessageDialog(message)
        fragment.viewModel.awaitingResult = true
        // Awaiting now: the client gets one failure, the dialog shows Not recognized, and the
        // failure live data is reset to false.
        ConfigResponseHandler(fragment).onChanged(true)
        assertEquals(listOf(1, "Not recognized", false), listOf(failures, message.text.toString(), fragment.viewModel.failureLiveData.value))
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS)
        // Two seconds of looper time clear the message again.
        assertEquals("", message.text.toString())
    }

    @Test
    fun insetsListenerKeepsTheViewBelowTheTopInsetBehindAGuard() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // A decor laid out under the system bars: it passes every inset on
        val decor = object : FrameLayout(activity) {
            // Hands every inset on and reports no local insets, so the handler sees the full top
            // inset of 63.
            override fun computeSystemWindowInsets(insets: WindowInsets, outLocalInsets: Rect) = insets.also { outLocalInsets.setEmpty() }
        }.also { activity.setContentView(it) }
        // A full-width bar (-1 is MATCH_PARENT), 40 high, set as insetView below.
        val bar = View(activity).also { decor.addView(it, FrameLayout.LayoutParams(-1, 40)) }
        val handler = ConfigResponseHandler(WindowDecorDelegate(activity, decor).apply { insetView = bar })
        val insets = WindowInsetsCompat.Builder().setSystemWindowInsets(Insets.of(0, 63, 0, 0)).build()
        // The top inset is used up: the bar gets a top margin of 63, and a visible black guard 63
        // high is added.
        assertEquals(0, handler.onApplyWindowInsets(decor, insets).systemWindowInsetTop)
        val guard = (handler.target as WindowDecorDelegate).topGuardView
        assertEquals(listOf(63, 63, View.VISIBLE, Color.BLACK), listOf((bar.layoutParams as FrameLayout.LayoutParams).topMargin,
            guard.layoutParams.height, guard.visibility, (guard.background as ColorDrawable).color))
        // With the bar gone, the inset passes on untouched, the margin goes back to 0 and the
        // guard is hidden.
        bar.visibility = View.GONE
        assertEquals(63, handler.onApplyWindowInsets(decor, insets).systemWindowInsetTop)
        assertEquals(listOf(0, View.GONE), listOf((bar.layoutParams as FrameLayout.LayoutParams).topMargin, guard.visibility))
    }

    @Test
    fun disposeRemovesTheEntryAndRefreshesTheSnapshot() {
        val entry = RegistryEntry()
        // Added under Registry.lock, then refresh puts it into the snapshot too, so dispose has
        // both places to clear.
        synchronized(Registry.lock) { Registry.entries.add(entry) }
        Registry.refresh()
        ConfigResponseHandler(entry).dispose()
        assertFalse(entry in Registry.entries || entry in Registry.snapshot)
    }
}
