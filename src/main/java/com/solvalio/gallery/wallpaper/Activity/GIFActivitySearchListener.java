/*
 * Handles the toolbar search box: a submitted query is stored in AppConfig.lastQuery and then
 * passed to the shared static adManager as the "search_gif" action, while typing alone is left to
 * default SearchView handling.
 */
package com.solvalio.gallery.wallpaper.Activity;

import androidx.appcompat.widget.SearchView;

import app.ads.AppConfig;

public final class GIFActivitySearchListener implements SearchView.OnQueryTextListener {

    @Override
    public final boolean onQueryTextSubmit(String query) {
        AppConfig.lastQuery = query;
        GIFActivity.adManager.showAdThenAction(0, "search_gif", true, false, AppConfig.navigationAdEnabled);
        return true;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        return false;
    }
}
