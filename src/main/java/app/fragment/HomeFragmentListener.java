/*
 * Implements HomeActionListener and keeps one HomeFragment, set once in the constructor.
 */
package app.fragment;

import callbacks.HomeActionListener;

public final class HomeFragmentListener implements HomeActionListener {
    public final HomeFragment fragment;

    public HomeFragmentListener(HomeFragment fragment) {
        this.fragment = fragment;
    }
}
