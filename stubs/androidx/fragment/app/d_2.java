// Stand-in for the shortened fragment DefaultSpecialEffectsController (the served fragment 1.0.0
// has none): the transition info of one operation (h_2) and a transition's state (g): its
// operations' infos (c), the shared elements by name (n) and whether it is a pop (o).
package androidx.fragment.app;

import android.view.View;

import androidx.collection.ArrayMap;

import java.util.ArrayList;

public final class d_2 {
    private d_2() {
    }

    public static class h_2 {
        public final T_2.c_2 a;

        public h_2(T_2.c_2 operation) {
            a = operation;
        }
    }

    public static class g {
        public final ArrayList<h_2> c = new ArrayList<>();
        public final ArrayMap<String, View> n = new ArrayMap<>();
        public final boolean o;

        public g(boolean isPop) {
            o = isPop;
        }
    }
}
