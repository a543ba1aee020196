package app.concurrent;

/**
 * Receives the result that AsyncCallbackTask posts back.
 */
public interface ResultConsumer<T> {
    void accept(T result);
}
