/*
 * In the wallpaper grid, positions 9, 19, 29 and so on take 3 spans; every other position takes 1.
 */
package app.listeners;

import androidx.recyclerview.widget.GridLayoutManager;


public final class WallpaperSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    @Override
    public final int getSpanSize(int position) {
        return position % 10 == 9 ? 3 : 1;
    }
}
