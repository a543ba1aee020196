// Stand-in for the view binding library's ViewBindings (androidx.databinding:viewbinding, not served
// here): the view lookup that the generated bindings call.
package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

public final class ViewBindings {
    private ViewBindings() {}

    /**
     * Finds the view with the given id among the descendants of rootView (rootView itself is not
     * matched). Returns null when rootView is not a ViewGroup or holds no such view.
     */
    public static View findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            View found = group.getChildAt(i).findViewById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
