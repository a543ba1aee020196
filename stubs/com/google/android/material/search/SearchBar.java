// Stand-in for material's SearchBar (the material library is not on the class path): a plain
// toolbar view; the handwriting bounds the helper sets are the platform View's own.
package com.google.android.material.search;

import android.content.Context;
import android.widget.Toolbar;

public class SearchBar extends Toolbar {
    public SearchBar(Context context) {
        super(context);
    }
}
