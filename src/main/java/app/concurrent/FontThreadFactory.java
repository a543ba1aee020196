/*
 * Supplies threads named "fonts-androidx" that drop themselves to background priority when they
 * start.
 */
package app.concurrent;

import android.os.Process;

import java.util.concurrent.ThreadFactory;

public final class FontThreadFactory implements ThreadFactory {
    public static final class PriorityThread extends Thread {
        public final int priority;

        public PriorityThread(Runnable target) {
            super(target, "fonts-androidx");
            this.priority = Process.THREAD_PRIORITY_BACKGROUND;
        }

        @Override
        public final void run() {
            // Process.setThreadPriority changes the calling thread, so it must run here, on the
            // new thread, rather than in the constructor.
            Process.setThreadPriority(this.priority);
            super.run();
        }
    }

    @Override
    public final Thread newThread(Runnable r) {
        return new PriorityThread(r);
    }
}
