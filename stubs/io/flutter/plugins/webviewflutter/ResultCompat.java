// Stand-in for the webview_flutter plug-in's ResultCompat: Dart's answer to a call, a value or a
// failure.
package io.flutter.plugins.webviewflutter;

public final class ResultCompat<T> {
    private final T value;
    private final Throwable exception;

    public ResultCompat(T value, Throwable exception) {
        this.value = value;
        this.exception = exception;
    }

    public T getOrNull() {
        return exception == null ? value : null;
    }
}
