/*
 * Checks small helpers one at a time under Robolectric: a task that posts its result, a
 * handler-backed executor, drawable unwrapping, a start/stop lifecycle observer and receiver
 * registration.
 */
package app.concurrent

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import androidx.core.graphics.drawable.WrappedDrawable
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import app.drawables.DrawableHelper
import app.lifecycle.Monitor
import app.lifecycle.StartStopObserver
import com.google.android.gms.internal.base.zao
import java.io.IOException
import java.util.concurrent.RejectedExecutionException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HelpersTest {
    @Test
    fun asyncCallbackTaskPostsTheResultOrNullWhenTheTaskThrows() {
        val results = mutableListOf<Any?>()
        // Each call builds a task, gives it the work, a result consumer and a main-looper handler,
        // and runs it on the test thread.
        fun run(work: TaskCallable<Any?>) = AsyncCallbackTask<Any?>().apply {
            task = work
            callback = ResultConsumer<Any?> { results += it }
            resultHandler = Handler(Looper.getMainLooper())
        }.run()
        run { 42 }
        // A throwing task still calls back, with null as its result.
        run { throw IOException("failed") }
        // Results are posted to the main looper, so none arrive until it runs.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(42, null), results)
    }

    @Test
    fun handlerExecutorRejectsOnceItsLooperQuits() {
        val thread = HandlerThread("worker").apply { start() }
        val executor = HandlerExecutor(Handler(thread.looper))
        // After quit, the handler refuses new posts, which the executor must report by throwing.
        thread.quit()
        assertThrows(RejectedExecutionException::class.java) { executor.execute {} }
    }

    @Test
    fun unwrapRemovesOneWrapper() {
        val inner = ColorDrawable()
        val wrapper = object : ColorDrawable(), WrappedDrawable {
            override fun getWrappedDrawable(): Drawable = inner
            override fun setWrappedDrawable(drawable: Drawable) = Unit
        }
        assertSame(inner, DrawableHelper.unwrap<Drawable>(wrapper))
        // A drawable that is not wrapped comes back unchanged.
        assertSame(inner, DrawableHelper.unwrap<Drawable>(inner))
    }

    @Test
    fun startStopObserverFollowsStartAndStop() {
        val monitor = Monitor()
        val observer = StartStopObserver(monitor)
        val owner = ProcessLifecycleOwner.get()
        observer.onStateChanged(owner, Lifecycle.Event.ON_START)
        // ON_RESUME leaves the flag set; only ON_STOP clears it.
        observer.onStateChanged(owner, Lifecycle.Event.ON_RESUME)
        assertTrue(monitor.started)
        observer.onStateChanged(owner, Lifecycle.Event.ON_STOP)
        assertFalse(monitor.started)
    }

    @Test
    fun zaoRegistersAReceiverThatGetsTheBroadcast() {
        val context = RuntimeEnvironment.getApplication()
        val received = mutableListOf<String?>()
        // The receiver registered through zao.zaa must get a broadcast sent on the application
        // context.
        zao.zaa(context, object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) { received += intent.action }
        }, IntentFilter("test.PING"))
        context.sendBroadcast(Intent("test.PING"))
        // Delivery is posted to the main looper and happens when it idles.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("test.PING"), received)
    }
}
