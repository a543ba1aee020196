package topics;

import com.google.android.material.search.SearchBar;

public final class SearchBarHandwritingHelper {
    /**
     * Extends the SearchBar's handwriting area by the given left and right offsets, leaving top
     * and bottom at zero.
     */
    public static void setHandwritingBounds(SearchBar searchBar, float leftOffset, float rightOffset) {
        searchBar.setHandwritingBoundsOffsets(leftOffset, 0.0f, rightOffset, 0.0f);
    }
}
