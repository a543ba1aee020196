package util;

import android.view.View;
import android.view.ViewGroup;

/**
 * View lookup for the generated view bindings.
 */
public final class WorkSpecConverter {
    private WorkSpecConverter() {}

    /**
     * Finds the view with the given id among the descendants of rootView (rootView itself is not
     * matched). Returns null when rootView is not a ViewGroup or holds no such view.
     */
    public static View findChildViewById(int id, View rootView) {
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
