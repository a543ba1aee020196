// Stand-in for the shortened name of room's TransactionExecutor (Kotlin-internal in the served
// room-runtime): runs its commands one at a time, in order, on executor; a() (scheduleNext) starts
// the next one, and QueuedRunnable kind 1 calls it when a command has run.
package androidx.room;

import app.runtime.QueuedRunnable;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public class q_2 implements Executor {
    private final Executor executor;
    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private Runnable active;

    public q_2(Executor executor) {
        this.executor = executor;
    }

    @Override
    public synchronized void execute(Runnable command) {
        tasks.offer(new QueuedRunnable(1, command, this));
        if (active == null) {
            a();
        }
    }

    public synchronized void a() {
        active = tasks.poll();
        if (active != null) {
            executor.execute(active);
        }
    }
}
