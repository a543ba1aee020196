// Stand-in for the shortened fragment transition helper (FragmentTransitionImpl; the served
// fragment 1.0.0 has no such member): j puts view's bounds on the screen into rect.
package androidx.fragment.app;

import android.graphics.Rect;
import android.view.View;

public final class O_2 {
    private O_2() {
    }

    public static void j(View view, Rect rect) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        rect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }
}
