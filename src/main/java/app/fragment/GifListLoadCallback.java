/*
 * Handles a GIF list load for GifListFragment: onStart shows the spinner on a first load, and
 * onLoaded hides it, then either appends the items and rebuilds the adapter or shows the empty
 * state.
 */
package app.fragment;

import android.view.View;

import java.util.ArrayList;

import callbacks.GifListListener;
import rewards.GifItem;

public final class GifListLoadCallback implements GifListListener {
    public final GifListFragment fragment;

    public GifListLoadCallback(GifListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoaded(boolean isCompleted, ArrayList<GifItem> response) {
        fragment.progressBar.setVisibility(View.INVISIBLE);
        // isCompleted is checked first, so a failed load never calls size on response. A failed or
        // empty result shows the empty state even when items already holds entries.
        if (isCompleted && response.size() > 0) {
            // addAll appends, so each successful load adds to the items already listed instead of
            // replacing them.
            fragment.items.addAll(response);
            fragment.showEmptyState(false);
            fragment.setUpAdapter();
        } else {
            fragment.showEmptyState(true);
        }
    }

    @Override
    public void onStart() {
        // The spinner appears only while nothing is shown yet.
        if (fragment.items.size() == 0) {
            fragment.progressBar.setVisibility(View.VISIBLE);
        }
    }
}
