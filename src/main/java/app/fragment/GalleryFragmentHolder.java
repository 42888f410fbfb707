package app.fragment;

import callbacks.DataListener;

/**
 * Holds the SearchFragment that receives GalleryCategoryTask results.
 */
public final class GalleryFragmentHolder implements DataListener {
    public final SearchFragment fragment;

    public GalleryFragmentHolder(SearchFragment fragment) {
        this.fragment = fragment;
    }
}
