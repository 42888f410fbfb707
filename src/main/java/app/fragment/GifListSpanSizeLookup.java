/*
 * Sets the span size per adapter position for the GIF grid. The value 3 must not exceed the grid's
 * span count, because GridLayoutManager rejects a span larger than the count.
 */
package app.fragment;

import androidx.recyclerview.widget.GridLayoutManager;


/**
 * Uses the span count of 3 from GifListFragment. Positions 9, 19, 29 and so on fill a whole
 * row.
 */
public final class GifListSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    @Override
    public int getSpanSize(int position) {
        // Every tenth item spans the whole row
        if (position % 10 == 9) {
            return 3;
        } else {
            return 1;
        }
    }
}
