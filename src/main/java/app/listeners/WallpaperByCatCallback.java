/*
 * Handles a category wallpaper load. onStart deletes the cached catlist rows for this category id
 * and shows the progress bar, but only while the list is still empty. onLoaded hides the progress
 * bar. On a non-empty success it appends the items to the list, stores each one through dbHelper
 * and builds the adapter; otherwise it shows the no-items view.
 */
package app.listeners;

import android.view.View;

import com.solvalio.gallery.wallpaper.Activity.WallpaperByCatActivity;

import java.util.ArrayList;

import app.ads.WallpaperDatabase;
import callbacks.LoadListener;
import rewards.WallpaperItem2;

public final class WallpaperByCatCallback implements LoadListener
{
    public final WallpaperByCatActivity activity;
    
    public WallpaperByCatCallback(final WallpaperByCatActivity activity) {
        this.activity = activity;
    }

    // Escapes single quotes so the value stays inside a quoted SQL literal
    private static String escapeSql(final Object value) {
        return String.valueOf(value).replace("'", "''");
    }
    
    @Override
    public final void onLoaded(final boolean success, final ArrayList<WallpaperItem2> list) {
        this.activity.progressBar.setVisibility(View.INVISIBLE);
        if (success && list.size() > 0) {
            this.activity.wallpapers.addAll(list);
            // Each received item is also passed to dbHelper.addCatList, in the order received.
            for (WallpaperItem2 item : list) this.activity.dbHelper.addCatList(item);
            this.activity.noItemView.setVisibility(View.GONE);
            this.activity.recyclerView.setVisibility(View.VISIBLE);
            this.activity.setupAdapter();
            return;
        }
        this.activity.noItemView.setVisibility(View.VISIBLE);
        this.activity.recyclerView.setVisibility(View.GONE);
    }
    
    @Override
    public final void onStart() {
        // An empty list marks the first load, so the cache is cleared only then; later loads add
        // to what is already stored.
        if (this.activity.wallpapers.size() == 0) {
            final WallpaperDatabase dbHelper = this.activity.dbHelper;
            dbHelper.getClass();
            dbHelper.execSql("delete from 'catlist' where cid= '" + escapeSql(this.activity.catId) + "'");
            this.activity.progressBar.setVisibility(View.VISIBLE);
        }
    }
}
