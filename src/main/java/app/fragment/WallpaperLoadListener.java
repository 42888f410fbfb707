/*
 * Feeds paged wallpaper results into a WallpaperListFragment. onStart shows the loading bar only
 * while the fragment's list is still empty. onLoaded appends a successful, non-empty page to the
 * list and the database cache, then rebuilds the adapter.
 */
package app.fragment;

import android.view.View;

import java.util.ArrayList;

import callbacks.LoadListener;
import rewards.WallpaperItem2;

public final class WallpaperLoadListener implements LoadListener {
    public final WallpaperListFragment fragment;

    public WallpaperLoadListener(WallpaperListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onStart() {
        if (fragment.wallpapers.size() == 0) {
            fragment.loadingBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onLoaded(boolean done, ArrayList<WallpaperItem2> walls) {
        fragment.loadingBar.setVisibility(View.INVISIBLE);
        if (done && walls.size() > 0) {
            // The first page of the latest list replaces the cached "latest" table; a failed
            // fetch keeps it.
            if (fragment.wallpapers.size() == 0 && fragment.category == 0) {
                fragment.database.execSql("delete from 'latest'");
            }
            for (int i = 0; i < walls.size(); i++) {
                // Each item is written to the cache before the page is appended to the fragment's
                // list.
                fragment.database.addLatest(walls.get(i));
            }
            fragment.wallpapers.addAll(walls);
            fragment.emptyView.setVisibility(View.GONE);
            fragment.wallRecycler.setVisibility(View.VISIBLE);
            fragment.setupAdapter();
        } else {
            // A failed or empty page shows the empty view and hides the list, even when earlier
            // pages are already loaded.
            fragment.emptyView.setVisibility(View.VISIBLE);
            fragment.wallRecycler.setVisibility(View.GONE);
        }
    }
}
