/*
 * Handed to GalleryCategoryTask in place of the fragment and keeps a final reference back to it;
 * it adds no methods of its own.
 */
package app.fragment;

import callbacks.DataListener;

/**
 * Holds the GifCategoryFragment that receives GalleryCategoryTask results.
 */
public final class GalleryFragmentHolder implements DataListener {
    public final GifCategoryFragment fragment;

    public GalleryFragmentHolder(GifCategoryFragment fragment) {
        this.fragment = fragment;
    }
}
