/*
 * Builds a message text on demand from a stored exception and returns a fixed fallback text when
 * the exception has no message of its own.
 */
package analytics;

import java.io.IOException;

import kotlin.jvm.functions.Function0;

/**
 * Supplies a log message from a stored exception: kind 0 expects an IOException, any other
 * value a NullPointerException.
 */
public final class ExceptionMessageFunction implements Function0 {
    public final int kind;
    public final Exception exception;

    /**
     * The exception's runtime type must match kind, or invoke throws ClassCastException at the
     * cast.
     */
    public ExceptionMessageFunction(Exception exception, int kind) {
        this.kind = kind;
        this.exception = exception;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Example: kind 0 with an IOException whose message is null returns the onFailure
        // fallback; kind 5 with a NullPointerException carrying a message returns that message.
        switch (this.kind) {
            case 0:
                String message = ((IOException) this.exception).getMessage();
                return message == null ? "generateStatsRequest onFailure: exception" : message;
            default:
                String message2 = ((NullPointerException) this.exception).getMessage();
                return message2 == null ? "appId get: NullPointerException" : message2;
        }
    }
}
