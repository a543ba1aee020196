// Stand-in for material components' SearchView (material is not a dependency): g is the body of
// its toolbar insets listener, which pads the view by its initial padding plus the system window
// insets at its sides.
package com.google.android.material.search;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.internal.ViewUtils;

public class SearchView extends FrameLayout {
    public SearchView(Context context) {
        super(context);
    }

    public static WindowInsetsCompat g(SearchView searchView, View view, WindowInsetsCompat insets, ViewUtils.RelativePadding initialPadding) {
        boolean rtl = searchView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        int left = rtl ? initialPadding.end : initialPadding.start;
        int right = rtl ? initialPadding.start : initialPadding.end;
        view.setPadding(left + insets.getSystemWindowInsetLeft(), initialPadding.top,
                right + insets.getSystemWindowInsetRight(), initialPadding.bottom);
        return insets;
    }
}
