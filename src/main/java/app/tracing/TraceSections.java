/*
 * Static pass-throughs to Android's async Trace sections; an end call pairs with its begin only
 * when both use the same name and cookie.
 */
package app.tracing;

import android.os.Trace;

public final class TraceSections {
    public static void beginSection(String sectionName, int cookie) {
        Trace.beginAsyncSection(sectionName, cookie);
    }

    public static void endSection(String sectionName, int cookie) {
        Trace.endAsyncSection(sectionName, cookie);
    }

    public static boolean isEnabled() {
        return Trace.isEnabled();
    }
}
