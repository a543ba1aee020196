// Stand-in for Flutter's io.flutter.util.ViewUtils: the view visitor and its type test (b is the
// name the decompiled caller uses for the hasChildViewOfType visitor body).
package io.flutter.util;

import android.view.View;

public final class ViewUtils {
    public interface ViewVisitor {
        boolean run(View view);
    }

    private ViewUtils() {
    }

    /** True when view is an instance of one of viewTypes. */
    public static boolean b(Class<? extends View>[] viewTypes, View view) {
        for (Class<? extends View> type : viewTypes) {
            if (type.isInstance(view)) {
                return true;
            }
        }
        return false;
    }
}
