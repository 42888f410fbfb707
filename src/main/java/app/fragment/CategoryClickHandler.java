/*
 * Passes each item tap's position to the held fragment's adManager.showAdThenAction, with action
 * "cats", two true flags and AppConfig.listAdEnabled.
 */
package app.fragment;

import app.ads.AppConfig;
import callbacks.ItemClickListener;

public final class CategoryClickHandler implements ItemClickListener {
    public final GifCategoryFragment fragment;

    public CategoryClickHandler(GifCategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(int position) {
        fragment.adManager.showAdThenAction(position, "cats", true, true, AppConfig.listAdEnabled);
    }
}
