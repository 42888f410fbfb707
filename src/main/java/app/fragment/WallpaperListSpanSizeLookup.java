/*
 * Sets the span size per adapter position for the wallpaper grid. The 3 must match the span count
 * of 3 in WallpaperListFragment, because GridLayoutManager rejects a larger span.
 */
package app.fragment;

import androidx.recyclerview.widget.GridLayoutManager;


public final class WallpaperListSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    // Every tenth item spans the whole row
    @Override
    public final int getSpanSize(int position) {

        // Positions 9, 19 and 29 return 3, the full width of the three-column grid.
        if (position % 10 == 9) {
            return 3;
        }
        else {
            return 1;
        }

    }
}
