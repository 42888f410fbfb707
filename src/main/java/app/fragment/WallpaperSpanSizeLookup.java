/*
 * Gives every tenth position (9, 19, 29, ...) a span of 3 and all others 1.
 */
package app.fragment;

import androidx.recyclerview.widget.GridLayoutManager;


public final class WallpaperSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    @Override
    public final int getSpanSize(int position) {
        if (position % 10 == 9) {
            return 3;
        }
        return 1;
    }
}
