/*
 * Drives runnables that take a kind number and pick their branch by it. Each test calls run()
 * directly and uses an inline executor, so every effect is in place when the call returns.
 * Method-channel style results collect in answers, success values and error codes alike, and each
 * test then checks the values its branch produced.
 */
package app.runtime

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.window.OnBackInvokedDispatcher
import androidx.fragment.app.Fragment
import androidx.fragment.app.T_2
import androidx.fragment.app.d_2
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.common.util.concurrent.SelectorCallable
import navigation.BackCallback
import navigation.BackDispatcher
import org.robolectric.Robolectric
import results.ResultSink
import android.database.sqlite.SQLiteDatabase
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.work.impl.ExecutionListener
import androidx.work.impl.model.WorkSpec
import app.task.runnables.DispatchRunnable
import calls.PendingCall
import com.google.common.util.concurrent.SelectorRunnable
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import work.WorkRunner
import work.WorkScheduler

/** Each dispatcher kind runs its branch. */
@RunWith(RobolectricTestRunner::class)
class DispatchersTest {
    /**
     * Runs the task on the calling thread, so its effects are done when execute returns.
     */
    private val direct = Executor { it.run() }
    private val answers = mutableListOf<Any?>()
    /**
     * success adds the value and error adds just the code, so answers reads as one flat list.
     */
    private val result = object : MethodChannel.Result {
        override fun success(result: Any?) { answers += result }
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { answers += errorCode }
        override fun notImplemented() {}
    }

    @Test
    fun queuedCallsPageThroughACursor() {
        // An in-memory database; null means no cursor factory.
        val db = SQLiteDatabase.create(null)
        val worker = DatabaseWorker(1, db, 0, direct)
        fun call(args: Map<String, Any?>) = MethodCall("", args)
        ScheduleRunnable(call(mapOf("sql" to "CREATE TABLE t (n INTEGER)")), 0, result, worker).run()
        ScheduleRunnable(call(mapOf("sql" to "INSERT INTO t VALUES (1), (2), (3)")), 0, result, worker).run()
        // Page size 2 over rows 1, 2 and 3: the first answer holds 1 and 2, plus a cursorId for
        // the rest.
        ConfigRunnable(call(mapOf("sql" to "SELECT n FROM t ORDER BY n", "cursorPageSize" to 2)), 0, result, worker).run()
        val first = answers.last() as Map<*, *>
        // Each row is a list of column values, with SQLite integers arriving as Long.
        assertEquals(listOf(listOf(1L), listOf(2L)), first["rows"])
        val cursorId = first["cursorId"] as Int
        TaskRunnable(call(mapOf("cursorId" to cursorId)), 0, result, worker).run()
        val last = answers.last() as Map<*, *>
        // the last page has no cursorId, and the cursor is closed
        assertEquals(listOf(listOf(3L)), last["rows"])
        assertFalse("cursorId" in last)
        assertTrue(worker.cursors.isEmpty())
        // The closed id now answers sqlite_error, while cancelling it answers success with null.
        TaskRunnable(call(mapOf("cursorId" to cursorId)), 0, result, worker).run()
        TaskRunnable(call(mapOf("cursorId" to cursorId, "cancel" to true)), 0, result, worker).run()
        assertEquals(listOf("sqlite_error", null), answers.takeLast(2))
    }

    @Test
    fun asyncRunnableSkipsCancelledWorkAndPassesOnFailures() {
        // Runs ConfigRunnable inline with the completer; "test" is only the future's tag for
        // toString.
        fun future(cancelled: Boolean, work: () -> Any?) = CallbackToFutureAdapter.getFuture<Any?> {
            val function = object : kotlin.jvm.functions.Function0<Any?> { override fun invoke() = work() }
            ConfigRunnable(AtomicBoolean(cancelled), it, function).run()
            "test"
        }
        // Not cancelled: the completer is set with 7.
        assertEquals(7, future(false) { 7 }.get())
        // Cancelled: the work is skipped and the completer is never set, so the future stays
        // pending.
        assertFalse(future(true) { 7 }.isDone)
        val failed = future(false) { throw IllegalStateException("x") }
        // A throwing work fails the future, with the exception as its cause.
        assertTrue(assertThrows(ExecutionException::class.java) { failed.get() }.cause is IllegalStateException)
    }

    @Test
    fun schedulerDropsTheRunnerAndReschedulesFailedWork() {
        val scheduler = WorkScheduler(direct)
        val told = mutableListOf<Pair<String, Boolean>>()
        // Each listener call gives the spec id and whether to reschedule.
        scheduler.listeners += ExecutionListener { spec, reschedule -> told += spec.workSpecId to reschedule }
        // Two runners, w1 and w2, whose futures the test completes by hand.
        val completers = (1..2).map { n ->
            lateinit var completer: CallbackToFutureAdapter.Completer<Boolean>
            val future = CallbackToFutureAdapter.getFuture<Boolean> { completer = it; "work" }
            scheduler.start(WorkRunner(WorkSpec("w$n", "Worker")), future)
            completer
        }
        // Held under its id until its future completes.
        assertTrue(scheduler.getRunner("w1") != null)
        completers[0].set(false)
        // An exception asks for a reschedule, unlike set(false).
        completers[1].setException(IllegalStateException())
        // The direct executor runs each listener at once, so told is in completion order.
        assertEquals(listOf("w1" to false, "w2" to true), told)
        // Both runners are dropped once their futures complete.
        assertNull(scheduler.getRunner("w1"))
        assertNull(scheduler.getRunner("w2"))
    }

    @Test
    fun queuesRunTheirTasksInOrder() {
        val ran = mutableListOf<Int>()
        val queue = TaskQueue(direct)
        // On the direct executor, each add runs its task before returning, so tasks run in the
        // order they were added.
        queue.add { ran += 1 }
        queue.add { ran += 2 }
        assertEquals(listOf(1, 2), ran)
    }

    @Test
    fun synchronousResultGoesToItsCallbackOnceOrIsKept() {
        val registry = n.i_2.g()
        val got = mutableListOf<Any?>()
        registry.a[5] = "pick"
        registry.a[6] = "later"
        registry.d += "pick"
        registry.e["pick"] = n.i_2.Entry { got += it }
        // Runs twice for 5 and 2, and got is expected to hold photo only once.
        repeat(2) { DispatchRunnable(registry, 5, 2, q.a_2.a_3("photo")).run() }
        // For 6, which maps to later, no entry is registered, so the result is expected in f under
        // later instead of in got.
        DispatchRunnable(registry, 6, 2, q.a_2.a_3("kept")).run()
        assertEquals(listOf<Any?>("photo"), got)
        assertEquals("kept", registry.f["later"])
    }

    @Test
    fun otherKindsReachTheirHelpers() {
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        // createUnsafe skips the main-thread checks, so the test can drive the lifecycle itself.
        val lifecycle = LifecycleRegistry.createUnsafe(ProcessLifecycleOwner.get())
        var dispatcher: OnBackInvokedDispatcher? = null
        SelectorRunnable(3, BackDispatcher(activity, lifecycle), BackCallback { dispatcher = it }).run()
        // After ON_CREATE, the callback is expected to hold the activity's
        // OnBackInvokedDispatcher.
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        assertEquals(activity.onBackInvokedDispatcher, dispatcher)
        // call returns the value it was built with.
        assertEquals("value", SelectorCallable("value", 0).call())
        // The list goes through ResultSink to result.success, so answers holds it as one element.
        StateRunnable(1, ResultSink(result), arrayListOf(1, 2)).run()
        assertEquals(listOf<Any?>(arrayListOf(1, 2)), answers)
        // the operations' final states are applied to the views there are; a fragment without one is skipped
        val container = FrameLayout(activity)
        val view = View(activity)
        fun fragment(view: View?) = object : Fragment() { override fun getView() = view }
        val effects = d_2.g(false).apply {
            c += d_2.h_2(T_2.c_2(T_2.State.GONE, fragment(null)))
            c += d_2.h_2(T_2.c_2(T_2.State.INVISIBLE, fragment(view)))
        }
        ContainerRunnable(1, effects, container).run()
        assertEquals(View.INVISIBLE, view.visibility)
        // Besides the state change, view ends up as a child of container.
        assertEquals(container, view.parent)
    }
}
