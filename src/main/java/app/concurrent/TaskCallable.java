package app.concurrent;

/**
 * The work AsyncCallbackTask runs; a thrown exception becomes a null result.
 */
public interface TaskCallable<T> {
    T call() throws Exception;
}
