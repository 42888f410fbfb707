/*
 * Drives one wallpaper search load. onStart clears items, hides the list and shows the progress
 * bar. onLoaded hides the progress bar. It then either appends the results, swaps the empty view
 * for the list and builds the adapter, or shows the empty view.
 */
package app.listeners;

import android.view.View;

import com.solvalio.gallery.wallpaper.Activity.SearchWallActivity;

import java.util.ArrayList;

import callbacks.LoadListener;
import rewards.WallpaperItem2;

public final class SearchWallCallback implements LoadListener
{
    public final SearchWallActivity activity;
    
    public SearchWallCallback(final SearchWallActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onLoaded(final boolean success, final ArrayList<WallpaperItem2> list) {
        // INVISIBLE rather than GONE, so the progress bar keeps its place in the layout.
        this.activity.progressBar.setVisibility(View.INVISIBLE);
        // Results are appended to items, which onStart clears first. A failure or an empty list
        // shows the empty view and hides the list.
        if (success && list.size() > 0) {
            this.activity.items.addAll(list);
            this.activity.emptyView.setVisibility(View.GONE);
            this.activity.recyclerView.setVisibility(View.VISIBLE);
            this.activity.setupAdapter();
            return;
        }
        this.activity.emptyView.setVisibility(View.VISIBLE);
        this.activity.recyclerView.setVisibility(View.GONE);
    }
    
    @Override
    public final void onStart() {
        // Clearing here, before new results arrive, keeps one search's results from mixing with
        // the previous one's.
        this.activity.items.clear();
        this.activity.recyclerView.setVisibility(View.GONE);
        this.activity.progressBar.setVisibility(View.VISIBLE);
    }
}
