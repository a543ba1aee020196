// Stand-in for the shortened fragment transition helper (FragmentTransition; the served fragment
// 1.0.0 has no such member): a tells the entering side's shared-element callback that the shared
// element transition starts (on a pop the fragment going out enters).
package androidx.fragment.app;

import android.view.View;

import androidx.collection.ArrayMap;
import androidx.core.app.SharedElementCallback;

import java.util.ArrayList;

public final class J_2 {
    private J_2() {
    }

    public static void a(Fragment inFragment, Fragment outFragment, boolean isPop, ArrayMap<String, View> sharedElements) {
        SharedElementCallback callback = isPop
                ? outFragment.getEnterTransitionCallback()
                : inFragment.getEnterTransitionCallback();
        if (callback != null) {
            // A null sharedElements throws here; the library's FragmentTransition treats null as
            // empty.
            callback.onSharedElementStart(new ArrayList<>(sharedElements.keySet()),
                    new ArrayList<>(sharedElements.values()), null);
        }
    }
}
