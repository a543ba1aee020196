/*
 * Builds a log message from a caught exception on demand: invoke returns the exception's own
 * message, or, when that is null, a fixed fallback text chosen by kind.
 */
package app.messages;

import kotlin.jvm.functions.Function0;

public final class ExceptionMessage implements Function0 {
    public final int kind;
    public final Exception exception;

    public ExceptionMessage(Exception exception, int kind) {
        this.kind = kind;
        this.exception = exception;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // A kind of 0 selects the first fallback text; any other value, negatives included,
        // selects the second.
        switch (this.kind) {
            case 0:
                String message = this.exception.getMessage();
                return message == null ? "ApplicationObserver onStart: exception" : message;
            default:
                String message2 = this.exception.getMessage();
                return message2 == null ? "generateStatsRequest: exception" : message2;
        }
    }
}
