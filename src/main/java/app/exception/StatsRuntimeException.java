/*
 * Unchecked exception carrying only a message, with no cause.
 */
package app.exception;

public final class StatsRuntimeException extends RuntimeException {
    public StatsRuntimeException(String message) {
        super(message);
    }
}
