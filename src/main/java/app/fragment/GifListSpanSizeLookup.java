package app.fragment;

import androidx.recyclerview.widget.GridLayoutManager;

import app.ads.AppConfig;

/**
 * Uses the span count of 3 from GifListFragment. Positions 9, 19, 29 and so on fill a whole
 * row.
 */
public final class GifListSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    @Override
    public int getSpanSize(int position) {
        int loadCount = AppConfig.loadCount;
        // Every tenth item spans the whole row
        if (position % 10 == 9) {
            return 3;
        } else {
            return 1;
        }
    }
}
