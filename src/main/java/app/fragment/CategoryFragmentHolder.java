/*
 * Adapts CategoryFragment to CategoryCallback by keeping a final reference to it; it declares no
 * callback methods of its own.
 */
package app.fragment;

import callbacks.CategoryCallback;

/**
 * Holds the CategoryFragment that receives CategoryTask results.
 */
public final class CategoryFragmentHolder implements CategoryCallback {
    public final CategoryFragment fragment;

    public CategoryFragmentHolder(CategoryFragment fragment) {
        this.fragment = fragment;
    }
}
