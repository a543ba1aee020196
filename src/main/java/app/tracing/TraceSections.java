package app.tracing;

import android.os.Trace;

public final class TraceSections {
    /**
     * endSection must get the same name and cookie to close this section.
     */
    public static void beginSection(String string, int n) {
        Trace.beginAsyncSection(string, n);
    }

    public static void endSection(String string, int n) {
        Trace.endAsyncSection(string, n);
    }

    public static boolean isEnabled() {
        return Trace.isEnabled();
    }
}
