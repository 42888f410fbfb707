/*
 * Drives the GIF search screen through one load. onStart clears the old results, hides the list
 * and shows the spinner. onLoaded hides the spinner and then either fills items and builds the
 * adapter or shows the empty state.
 */
package app.listeners;

import android.view.View;

import com.solvalio.gallery.wallpaper.Activity.SearchGIFActivity;

import java.util.ArrayList;

import callbacks.GifListListener;
import rewards.GifItem;

public final class SearchGifCallback implements GifListListener
{
    public final SearchGIFActivity activity;
    
    public SearchGifCallback(final SearchGIFActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onLoaded(final boolean success, final ArrayList<GifItem> list) {
        // INVISIBLE hides the spinner but keeps its layout space.
        this.activity.progressBar.setVisibility(View.INVISIBLE);
        // Results are appended to items, which onStart clears first. A failure or an empty list
        // shows the empty state.
        if (success && list.size() > 0) {
            this.activity.items.addAll(list);
            this.activity.showEmptyState(false);
            this.activity.setupAdapter();
            return;
        }
        this.activity.showEmptyState(true);
    }
    
    @Override
    public final void onStart() {
        this.activity.items.clear();
        // The list stays hidden while loading, so cleared rows are not shown.
        this.activity.recyclerView.setVisibility(View.GONE);
        this.activity.progressBar.setVisibility(View.VISIBLE);
    }
}
