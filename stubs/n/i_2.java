// Stand-in for the shortened activity-result registry (activity's ActivityResultRegistry keeps
// these private): request codes to keys (a), launched keys (d), callbacks by key (e), parsed (f)
// and raw (g) pending results by key. DispatchRunnable delivers a synchronous result through it.
package n;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

public final class i_2 {
    private i_2() {
    }

    public interface Callback {
        void a(Object result);
    }

    public static final class Entry {
        public final Callback a;

        public Entry(Callback callback) {
            a = callback;
        }
    }

    public static class g {
        public final HashMap<Integer, String> a = new HashMap<>();
        public final ArrayList<String> d = new ArrayList<>();
        public final HashMap<String, Entry> e = new HashMap<>();
        public final HashMap<String, Object> f = new HashMap<>();
        public final Bundle g = new Bundle();
    }
}
