/*
 * Runs task on the calling thread and posts its result to callback through resultHandler, so the
 * callback runs on that handler's thread; all three public fields must be set before run.
 */
package app.concurrent;

import android.os.Handler;

public final class AsyncCallbackTask<T> implements Runnable {

    public TaskCallable task;
    public ResultConsumer callback;
    public Handler resultHandler;

    private static final class CallbackResultRunnable implements Runnable {

        private final ResultConsumer callback;
        private final Object result;

        CallbackResultRunnable(ResultConsumer callback, Object result) {
            this.callback = callback;
            this.result = result;
        }

        @Override
        public void run() {
            this.callback.accept(this.result);
        }
    }

    @Override
    public final void run() {
        Object result = null;
        // A thrown Exception leaves result null, so the callback cannot tell a failure from a task
        // that returned null.
        try {
            result = task.call();
        } catch (Exception e) {
        }
        resultHandler.post(new CallbackResultRunnable(callback, result));
    }

}
