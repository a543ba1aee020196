// Stand-in for the shortened fragment SpecialEffectsController (the served fragment 1.0.0 has
// none): its pending (b) and running (c) operations; an operation (c_2) takes its fragment (c) to
// a final state (a), which a(view, container) applies.
package androidx.fragment.app;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class T_2 {
    public final ArrayList<c_2> b = new ArrayList<>();
    public final ArrayList<c_2> c = new ArrayList<>();

    public enum State {
        REMOVED, VISIBLE, GONE, INVISIBLE;

        public void a(View view, ViewGroup container) {
            if (this == REMOVED) {
                container.removeView(view);
                return;
            }
            // Here GONE and INVISIBLE also attach a detached view; the library's applyState never
            // does that for those states.
            if (view.getParent() == null) {
                container.addView(view);
            }
            view.setVisibility(this == VISIBLE ? View.VISIBLE : this == GONE ? View.GONE : View.INVISIBLE);
        }
    }

    public static class c_2 {
        public final State a;
        public final Fragment c;

        public c_2(State finalState, Fragment fragment) {
            a = finalState;
            c = fragment;
        }
    }

    /** An operation that the fragment's state manager runs. */
    public static class b_2 extends c_2 {
        public b_2(State finalState, Fragment fragment) {
            super(finalState, fragment);
        }
    }
}
