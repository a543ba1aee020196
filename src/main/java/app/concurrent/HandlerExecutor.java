/*
 * Adapts a Handler to Executor by posting each command to the handler's message queue; the
 * getClass() calls reject a null handler or command with NullPointerException.
 */
package app.concurrent;

import android.os.Handler;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public final class HandlerExecutor implements Executor {
    public final Handler handler;

    public HandlerExecutor(Handler handler) {
        handler.getClass();
        this.handler = handler;
    }

    @Override
    public final void execute(Runnable command) {
        command.getClass();
        // post returns false when the handler's looper is exiting, which Executor reports as
        // RejectedExecutionException.
        if (!this.handler.post(command)) {
            throw new RejectedExecutionException(this.handler + " is shutting down");
        }
    }
}
